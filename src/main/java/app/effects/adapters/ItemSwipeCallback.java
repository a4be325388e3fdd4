package app.effects.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch callback for the list: reports moves to the adapter and notifies
 * view holders that implement {@link Swipeable}.
 */
public class ItemSwipeCallback extends d.u.e.n.d_2 {

	/**
	 * Used to notify the adapter of move events.
	 */
	public final PhotoAdapter2 adapter;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param adapter The adapter that shall be notified of changes.
	 */
	public ItemSwipeCallback(PhotoAdapter2 adapter) {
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
		return d.u.e.n.d_2.j(15, 48);
	}

	@Override
	public boolean l(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target) {
		// Bounds checking and reordering are left to PhotoAdapter2.moveItem; true is always
		// returned.
		adapter.moveItem(viewHolder.g(), target.g());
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
		// This runs for every actionState; the result of g() above is discarded.
		adapter.b.b();
	}

	@Override
	public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
		// The base handling runs first, then a Swipeable holder is told to clear.
		super.a(recyclerView, viewHolder);
		if (viewHolder instanceof Swipeable)
			((Swipeable) viewHolder).onItemClear();
	}



}
