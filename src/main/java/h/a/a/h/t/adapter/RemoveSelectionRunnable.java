/*
 * Removes one item from the image adapter's selection and redraws only the cell at the stored
 * position, which must be where that item sits in the grid. List.remove drops only the first equal
 * match.
 */
package h.a.a.h.t.adapter;

import studio.media.effects.features.imagepicker.model.MediaItem;

public class RemoveSelectionRunnable implements Runnable {
    public final ImageAdapter adapter;
    public final MediaItem item;
    public final int position;

    public RemoveSelectionRunnable(ImageAdapter imageAdapter, MediaItem mediaItem, int position) {
        this.adapter = imageAdapter;
        this.item = mediaItem;
        this.position = position;
    }

    @Override
    public final void run() {
        adapter.selected.remove(item);
        adapter.notifyItemRangeChanged(position, 1);
    }
}
