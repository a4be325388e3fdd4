/*
 * Turns a tap on a grid cell into a selection change, reading mode and limit from the presenter's
 * picker state. Any limit check or mode-1 clear runs first, on state.adapter, and only then is the
 * tapped item removed if it was selected or added if it was not. Every change goes through
 * runAndRefresh, so the activity is refreshed after each one.
 */
package h.a.a.h.t.adapter;

import android.view.View;
import android.widget.Toast;

import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.ImagePickerPresenter;
import studio.media.effects.features.imagepicker.picker.state.PickerState;
import galrono.photovideomaker.videoeditor.R;

public class ImageClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final boolean selected;
    public final MediaItem item;
    public final int position;

    public ImageClickListener(ImageAdapter imageAdapter, boolean selected, MediaItem mediaItem, int position) {
        this.adapter = imageAdapter;
        this.selected = selected;
        this.item = mediaItem;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PickerState state = ((ImagePickerPresenter) adapter.picker).view.state;
        int mode = state.config.mode;
        boolean canSelect = true;
        // mode 2 enforces the selection limit, mode 1 keeps a single selection
        if (mode == 2) {
            // Example: with limit 3 and 3 selected, a fourth pick is refused, but tapping one of
            // the three still deselects it because the check skips selected cells.
            if (state.adapter.selected.size() >= state.config.limit && !selected) {
                canSelect = false;
                Toast.makeText(state.context, R.string.ef_msg_limit_images, 0).show();
            }
        } else if (mode == 1 && state.adapter.selected.size() > 0) {
            ImageAdapter stateAdapter = state.adapter;
            // The clear runs before the add below, so at most one item stays selected; tapping the
            // already selected item clears it and then the remove finds nothing, which leaves the
            // selection empty.
            stateAdapter.runAndRefresh(new ClearSelectionRunnable(stateAdapter));
        }
        if (selected) {
            adapter.runAndRefresh(new RemoveSelectionRunnable(adapter, item, position));
        } else if (canSelect) {
            adapter.runAndRefresh(new AddSelectionRunnable(adapter, item, position));
        }
    }
}
