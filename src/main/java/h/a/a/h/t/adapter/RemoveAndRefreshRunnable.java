/*
 * Removes one item from the image adapter's selection, matched by equals, and redraws every cell,
 * since it has no position to target a single one.
 */
package h.a.a.h.t.adapter;

import studio.media.effects.features.imagepicker.model.MediaItem;

public class RemoveAndRefreshRunnable implements Runnable {
    public final ImageAdapter adapter;
    public final MediaItem item;

    public RemoveAndRefreshRunnable(ImageAdapter imageAdapter, MediaItem mediaItem) {
        this.adapter = imageAdapter;
        this.item = mediaItem;
    }

    @Override
    public final void run() {
        adapter.selected.remove(this.item);
        adapter.notifyDataSetChanged();
    }
}
