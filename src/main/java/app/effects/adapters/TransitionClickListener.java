/*
 * Applies a tapped transition group to the slideshow and updates the editor to match. When the
 * renderer has slides, it stores the group in effectGroups, either for the selected slide or for
 * every slide when selectedIndex is -1, reloads the effect and moves the preview to that slide. It
 * then shows the direction buttons for the group's entries; only in the every-slide case does it
 * also mark them active and record their directions. Last, it redraws the photo grid and the
 * transition list with the new highlight, and scrolls the list one row width toward the tapped
 * row.
 */
package app.effects.adapters;

import android.view.View;

import app.core.EffectMenuController;
import app.core.TransitionPickHandler;
import app.slideshow.render2.SlideshowRenderer;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

public class TransitionClickListener implements View.OnClickListener {

    public final TransitionAdapter.TransitionViewHolder holder;
    public final TransitionAdapter.OnTransitionClickListener listener;
    public final int position;
    public final h.a.a.h.model.EffectTransitionGroup transition;

    public TransitionClickListener(
            TransitionAdapter.TransitionViewHolder holder,
            TransitionAdapter.OnTransitionClickListener listener,
            int position,
            h.a.a.h.model.EffectTransitionGroup transition) {
        this.holder = holder;
        this.listener = listener;
        this.position = position;
        this.transition = transition;
    }

    @Override
    public void onClick(View view) {
        // The listener passed in must be a TransitionPickHandler, or onClick throws
        // ClassCastException.
        TransitionPickHandler handler = (TransitionPickHandler) listener;

        // The row width is read first, and the scroll at the end uses it.
        int width = this.holder.container.getWidth();

        // All transition buttons are hidden first. The loop below shows only the ones for this
        // transition's entries.
        handler.controller.hideTransitionButtons();
        EffectMenuController controller = handler.controller;
        PhotoVideoSlideshow_Effect host = controller.host;
        // Read once here for the renderer updates and the seek. The button loop below reads
        // controller.selectedIndex again.
        final int selectedIndex = controller.selectedIndex;

        // With no slides, the renderer update and the seek are skipped, but the buttons and lists
        // are still updated.
        if (host.frameGenerator.getItemCount() > 0) {
            SlideshowRenderer renderer = host.frameGenerator;
            // If selectedIndex is past the end of effectGroups, no transition is set, but the seek
            // below still goes to selectedIndex.
            if (selectedIndex < renderer.effectGroups.size()) {
                // -1 applies the transition to every slide
                if (selectedIndex == -1) {
                    for (int i = 0; i < renderer.effectGroups.size(); i++) {
                        // Id 35 gets a new random group for each slide. Any other id
                        // puts this same object into every slot.
                        if (this.transition.id == 35) {
                            renderer.effectGroups.set(i, new h.a.a.h.model.EffectTransitionGroup(renderer.getRandomItem()));
                        } else
                            renderer.effectGroups.set(i, this.transition);
                        renderer.selectEffect(i);
                    }
                } else {
                    if (this.transition.id == 35) {
                        renderer.effectGroups.set(selectedIndex, new h.a.a.h.model.EffectTransitionGroup(renderer.getRandomItem()));
                    } else
                        renderer.effectGroups.set(selectedIndex, this.transition);
                    renderer.selectEffect(selectedIndex);
                }
                // loadEffectType runs once, after the slots have been filled, on both the
                // single-slide path and the every-slide path.
                renderer.loadEffectType();
            }

            // For -1 the preview restarts at the first slide; otherwise it jumps to the slide that
            // was edited.
            if (selectedIndex == -1)
                host.seekToSlide(0);
            else
                host.seekToSlide(selectedIndex);
        }

        // Cleared on every tap. When a single slide is edited it stays empty, because the loop
        // adds directions only when selectedIndex is -1.
        controller.selectedTransitions.clear();
        // Each entry's direction picks a button id through transitionButtonId, and that button is
        // made visible.
        for (int index = 0; index < this.transition.entries.size(); index++) {
            controller.host
                    .findViewById(controller.transitionButtonId(this.transition.entries.get(index).direction))
                    .setVisibility(View.VISIBLE);
            if (controller.selectedIndex == -1) {
                controller.host
                        .findViewById(controller.transitionButtonId(this.transition.entries.get(index).direction))
                        .setBackgroundResource(R.drawable.bck_active);
                controller.selectedTransitions.add(this.transition.entries.get(index).direction);
            }
        }
        handler.controller.dragPhotosAdapter.notifyDataSetChanged();
        // selectedTransition is set before the list is refreshed, so that its bind draws the
        // highlight on the tapped group.
        handler.controller.transitionAdapter.selectedTransition = this.transition;
        handler.controller.transitionAdapter.notifyDataSetChanged();

        // pageIndex is compared before it is overwritten, so the list scrolls one width toward the
        // tapped row, or not at all if that row is the current page.
        int pageIndex = handler.controller.pageIndex;

        if (this.position > pageIndex) {
            handler.recyclerView.smoothScrollBy(width, 0);
        } else if (this.position < pageIndex) {
            handler.recyclerView.smoothScrollBy(-width, 0);
        }

        handler.controller.pageIndex = this.position;
    }
}
