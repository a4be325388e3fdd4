/*
 * Adds one media item to the image adapter's selection and redraws only that item's cell;
 * runAndRefresh runs it so the picker's title and selection update afterwards.
 */
package h.a.a.h.t.adapter;

import studio.media.effects.features.imagepicker.model.MediaItem;

public class AddSelectionRunnable implements Runnable {
    public final ImageAdapter adapter;
    public final MediaItem item;
    public final int position;

    public AddSelectionRunnable(ImageAdapter imageAdapter, MediaItem mediaItem, int position) {
        this.adapter = imageAdapter;
        this.item = mediaItem;
        this.position = position;
    }

    @Override
    public final void run() {
        adapter.selected.add(item);
        adapter.notifyItemRangeChanged(position, 1);
    }
}
