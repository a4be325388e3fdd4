/*
 * Applies a tapped transition group to the renderer's slides, either the selected one or every
 * slide when selectedIndex is -1, and picks each changed slide's effect again. It then rebuilds
 * the direction buttons: all six are reset to bck_active1, those for the group's entry directions
 * are made visible, and the ones whose effect matches the shown slide's effect get bck_active and
 * go into selectedTransitions. Finally it jumps to that slide, refreshes both adapters and scrolls
 * the group list one item toward the tap.
 */
package slideshow.editor.panel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.slideshow.render.SlideshowRenderer;
import galrono.photovideomaker.videoeditor.R;
import model.text.TransitionVariant;
import model.text.TransitionGroup;

/**
 * A tap on a transition group: it goes to the selected slide, or to every slide when none is
 * selected (group 35 gives each a new random group); the effects are picked again, the slide's
 * transition plays, and the group's direction buttons are shown, the slide's own one marked.
 */
public class TransitionListener {
    public final PropertiesPanel panel;
    public final RecyclerView recycler;

    public TransitionListener(PropertiesPanel panel, RecyclerView recycler) {
        this.panel = panel;
        this.recycler = recycler;
    }

    public void onGroupClick(TransitionGroup group, int position, View item) {
        panel.hideTransitionButtons();
        SlideshowRenderer renderer = panel.activity.frameGenerator;
        int selected = panel.selectedIndex;
        // With selectedIndex -1 every slide gets the group. With group 35, each slide draws its
        // own pickRandomGroup result, so slides can end up in different groups.
        for (int i = 0; i < renderer.effectGroups.size(); i++) {
            if (selected == -1 || selected == i) {
                renderer.effectGroups.set(i, group.id == 35 ? renderer.pickRandomGroup() : group);
                renderer.pickEffect(i);
            }
        }
        panel.selectedTransitions.clear();
        // All six buttons get the inactive background first, so only matches found below are
        // marked.
        int[] buttons = {R.id.buttonTransitionLeft, R.id.buttonTransitioRight, R.id.buttonTransitionUp, R.id.buttonTransitionDown, R.id.buttonTransitionAppear, R.id.buttonTransitionDisAppear};
        for (int id : buttons) {
            panel.activity.findViewById(id).setBackgroundResource(R.drawable.bck_active1);
        }
        // Group 35 has no entries, so after a random pick no direction button is shown or marked.
        for (TransitionVariant entry : group.entries) {
            int id = panel.transitionButtonId(entry.direction);
            panel.activity.findViewById(id).setVisibility(View.VISIBLE);
            // With no slide selected, slide 0's effect decides which button is marked.
            int slide = selected == -1 ? 0 : selected;
            // The size check skips marking when slideEffects has no entry for that slide.
            if (slide < renderer.slideEffects.size() && renderer.slideEffects.get(slide) == entry.effectId) {
                panel.activity.findViewById(id).setBackgroundResource(R.drawable.bck_active);
                // Several entries can share a direction (fade has four APPEAR entries), so each
                // direction is added at most once.
                if (!panel.selectedTransitions.contains(entry.direction)) {
                    panel.selectedTransitions.add(entry.direction);
                }
            }
        }
        panel.activity.jumpToSlide(selected == -1 ? 0 : selected);
        if (panel.transitionAdapter != null) {
            panel.transitionAdapter.selectedTransition = group;
            panel.transitionAdapter.notifyDataSetChanged();
        }
        if (panel.photoListAdapter != null) {
            panel.photoListAdapter.notifyDataSetChanged();
        }
        // Scrolls one item width right when the tapped position is past the last one, otherwise
        // left; for example, tapping position 4 after 2 scrolls right.
        recycler.smoothScrollBy(position > panel.scrollPosition ? item.getWidth() : -item.getWidth(), 0);
        panel.scrollPosition = position;
    }
}
