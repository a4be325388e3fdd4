package app.effects.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch callback for the list: reports moves to the adapter and notifies
 * view holders that implement {@link Swipeable}.
 */
public class ItemSwipeCallback extends ItemTouchHelper.Callback {

	/**
	 * Used to notify the adapter of move events.
	 */
	public final GridPhotoAdapter adapter;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param adapter The adapter that shall be notified of changes.
	 */
	public ItemSwipeCallback(GridPhotoAdapter adapter) {
		this.adapter = adapter;
	}

	// --------------------------------------------------------------------------------
	// TOUCH HANDLING
	// --------------------------------------------------------------------------------

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView,
	                                       RecyclerView.ViewHolder viewHolder) {
		return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
				ItemTouchHelper.START | ItemTouchHelper.END);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Bounds checking and reordering are left to GridPhotoAdapter.moveItem; true is always
		// returned.
		adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
		// A direction of 0 is ignored, and only holders that implement Swipeable are told.
		if (direction != 0 && viewHolder instanceof Swipeable)
			((Swipeable)viewHolder).onItemSwiped();
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
		viewHolder.getAdapterPosition();
		// This runs for every actionState; the position read above is discarded.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// The base handling runs first, then a Swipeable holder is told to clear.
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof Swipeable)
			((Swipeable) viewHolder).onItemClear();
	}



}
