package app.effects.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Touch callback for the photo list: reorders the items of the adapter and
 * notifies view holders that implement {@link Swipeable}.
 */
public class ItemDragCallback extends d.u.e.n.d_2 {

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
	public boolean h() {
		return false;
	}

	@Override
	public boolean i() {
		return true;
	}

	@Override
	public int e(RecyclerView recyclerView,
	                                       RecyclerView.b0 viewHolder) {
		return d.u.e.n.d_2.j(12, 48);
	}

	@Override
	public boolean l(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target) {
		int fromPosition = viewHolder.g();
		int toPosition = target.g();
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
			adapter.b.b();
		}
		return true;
	}

	@Override
	public void m(RecyclerView.b0 viewHolder, int direction) {

		// A direction of 0 is ignored, and only holders that implement Swipeable are told.
		if (direction != 0 && viewHolder instanceof Swipeable)
			((Swipeable)viewHolder).onItemSwiped();
	}

	@Override
	public void n(RecyclerView.b0 viewHolder, int actionState) {
		viewHolder.g();
		adapter.b.b();
	}

	@Override
	public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
		super.a(recyclerView, viewHolder);
		if (viewHolder instanceof Swipeable)
			((Swipeable) viewHolder).onItemClear();
	}



}
