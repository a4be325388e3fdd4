package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import d.u.e.n.d_2;

/**
 * Drag handling for the photo strip. It reorders adapter.photos in place.
 */
public class PhotoTouchCallback extends d_2 {

    public final PhotoAdapter adapter;

    public PhotoTouchCallback(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public int e(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        {
            // Drag is limited to left and right, unlike the grid callback, which also allows up
            // and down.
            final int dragFlags = 12; // left | right
            final int swipeFlags = 48; // start | end
            return d_2.j(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean l(RecyclerView recyclerView, RecyclerView.b0 source, RecyclerView.b0 target) {
        PhotoAdapter adapter = this.adapter;
        int fromPosition = source.g();
        int toPosition = target.g();
        // Only upper bounds are checked. An out-of-range move leaves the list unchanged and still
        // returns true.
        if (fromPosition < adapter.photos.size() && toPosition < adapter.photos.size()) {
            // Adjacent swaps move one item and shift the rest by one place. For example, moving
            // from 1 to 3 on [A,B,C,D] gives [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(adapter.photos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(adapter.photos, i, i - 1);
                }
            }
            adapter.b.b();
        }
        return true;
    }

    @Override
    public void n(RecyclerView.b0 viewHolder, int direction) {
        RecyclerView.e_2 adapter = this.adapter;
        viewHolder.g();
        adapter.b.b();
    }

    @Override
    public void m(RecyclerView.b0 viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
                itemTouchViewHolder.onItemSelected();
            }
        }
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        super.a(recyclerView, viewHolder);


        if (viewHolder instanceof ItemTouchViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
            itemTouchViewHolder.onItemClear();
        }
    }
}
