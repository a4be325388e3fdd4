/*
 * Empties the image adapter's selection and redraws every cell, because any of them may have been
 * marked as selected.
 */
package h.a.a.h.t.adapter;

public class ClearSelectionRunnable implements Runnable {
    public final ImageAdapter adapter;

    public ClearSelectionRunnable(ImageAdapter imageAdapter) {
        this.adapter = imageAdapter;
    }

    @Override
    public final void run() {
        adapter.selected.clear();
        adapter.notifyDataSetChanged();
    }
}
