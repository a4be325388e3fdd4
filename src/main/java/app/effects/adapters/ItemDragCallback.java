package app.effects.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Touch callback for the photo list: reorders the items of the adapter and
 * notifies view holders that implement {@link Swipeable}.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

	/**
	 * Used to notify the adapter of move events.
	 */
	public final PhotoAdapter adapter;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param adapter The adapter whose items are reordered.
	 */
	public ItemDragCallback(PhotoAdapter adapter) {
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
		return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
				ItemTouchHelper.START | ItemTouchHelper.END);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int fromPosition = viewHolder.getAdapterPosition();
		int toPosition = target.getAdapterPosition();
		// A position at or past the end of items leaves the list unchanged, but true is still
		// returned.
		if (fromPosition < adapter.items.size() && toPosition < adapter.items.size()) {
			// Move the item step by step so the order of the others is kept
			if (fromPosition < toPosition) {
				// Adjacent swaps shift the items in between by one. Moving 1 to 3 in [A,B,C,D]
				// gives [A,C,D,B].
				for (int i = fromPosition; i < toPosition; i++) {
					Collections.swap(adapter.items, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					Collections.swap(adapter.items, i, i - 1);
				}
			}
			// Runs once after all swaps rather than once for each swap.
			adapter.notifyDataSetChanged();
		}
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
		adapter.notifyDataSetChanged();
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof Swipeable)
			((Swipeable) viewHolder).onItemClear();
	}



}
