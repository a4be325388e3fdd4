/*
 * Remembers the holder, listener, position and item given at bind time, and onClick passes that
 * position and item to the SelectionListener, so a tap reports the values from when the listener
 * was built, not the holder's current position.
 */
package h.a.a.h.t.adapter;

import android.view.View;

import studio.media.effects.features.imagepicker.model.MediaItem;

/**
 * A tap on a thumbnail of the selected strip: tells the listener which item it shows.
 */
public class SelectedClickListener implements View.OnClickListener {
    public final SelectedImageAdapter.SelectedViewHolder holder;
    public final SelectedImageAdapter.SelectionListener listener;
    public final int position;
    public final MediaItem item;

    public SelectedClickListener(SelectedImageAdapter.SelectedViewHolder holder,
            SelectedImageAdapter.SelectionListener selectionListener, int position, MediaItem mediaItem) {
        this.holder = holder;
        this.listener = selectionListener;
        this.position = position;
        this.item = mediaItem;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onSelectedImageClick(this.position, this.item);
    }
}
