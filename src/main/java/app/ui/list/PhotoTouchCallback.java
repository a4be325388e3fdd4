/*
 * ItemTouchHelper callback for the photo strip. Horizontal drags reorder the adapter's photos list
 * in place by adjacent swaps, and swipe gestures are off. The start and end of a drag are
 * forwarded to holders that implement ItemTouchViewHolder. Unlike GridTouchCallback, it reorders
 * the list itself instead of calling an adapter method, and it adjusts no selection index.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import androidx.recyclerview.widget.ItemTouchHelper;

public class PhotoTouchCallback extends ItemTouchHelper.Callback {

    public final PhotoAdapter adapter;

    public PhotoTouchCallback(PhotoAdapter adapter) {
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
        {
            // Only horizontal drags are allowed, so a cell moves only along the strip.
            final int dragFlags = 12; // left | right
            final int swipeFlags = 48; // start | end
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A position at or past the end skips the reorder and the rebind. The method still returns
        // true.
        if (fromPosition < adapter.photos.size() && toPosition < adapter.photos.size()) {
            // Moving from 3 to 0 on [A,B,C,D] swaps 3 with 2, then 2 with 1, then 1 with 0, giving
            // [D,A,B,C].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(adapter.photos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(adapter.photos, i, i - 1);
                }
            }
            // Rebinds every cell. transitionGroups is not reordered, so icons stay at their
            // indices.
            adapter.notifyDataSetChanged();
        }
        // Always reports the move as done to ItemTouchHelper.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.getAdapterPosition();
        // Rebinds the whole strip after a swipe.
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
