/*
 * ItemTouchHelper callback for the photo grid. Drags in all four directions go to
 * GridPhotoAdapter.moveItem, which reorders the list and keeps the selection on the same item.
 * Swipe gestures are off. The start and end of a drag are forwarded to holders that implement
 * ItemTouchViewHolder. Long press starts a drag, and so does the adapter's touch listener in the
 * PHOTO menu.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class GridTouchCallback extends ItemTouchHelper.Callback {

    public final GridPhotoAdapter adapter;

    public GridTouchCallback(GridPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe gestures do not start while this returns false, even though getMovementFlags
        // reports swipe directions.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Lets a long press start a drag without an explicit startDrag call.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = 15; // up | down | left | right
        final int swipeFlags = 48; // start | end
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Notify the adapter of the move
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        // Reports the move as done even when moveItem ignored out-of-range positions.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.getAdapterPosition();
        // Rebinds the whole grid after a swipe.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
                itemTouchViewHolder.onItemSelected();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the view's drag translation and elevation before the holder restores its
        // own idle state.
        super.clearView(recyclerView, viewHolder);


        if (viewHolder instanceof ItemTouchViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
            itemTouchViewHolder.onItemClear();
        }
    }
}
