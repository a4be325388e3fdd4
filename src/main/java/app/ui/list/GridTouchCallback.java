package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import d.u.e.n.d_2;

/**
 * Drag handling for the photo grid. Moves are applied through GridPhotoAdapter.moveItem.
 */
public class GridTouchCallback extends d_2 {

    public final GridPhotoAdapter adapter;

    public GridTouchCallback(GridPhotoAdapter adapter) {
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
        // Grid neighbours can sit above, below or beside an item, so all four drag directions are
        // allowed.
        final int dragFlags = 15; // up | down | left | right
        final int swipeFlags = 48; // start | end
        return d_2.j(dragFlags, swipeFlags);
    }

    /**
     * Returns true even when moveItem ignores an out-of-range index.
     */
    @Override
    public boolean l(RecyclerView recyclerView, RecyclerView.b0 source, RecyclerView.b0 target) {
        // Notify the adapter of the move
        adapter.moveItem(source.g(), target.g());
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
        // The base handling runs before onItemClear is called.
        super.a(recyclerView, viewHolder);


        if (viewHolder instanceof ItemTouchViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
            itemTouchViewHolder.onItemClear();
        }
    }
}
