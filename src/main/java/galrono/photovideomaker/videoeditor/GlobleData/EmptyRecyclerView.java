/*
 * Keeps the list and a separate placeholder view exclusive in visibility: when an adapter is
 * attached, and when that adapter reports a change to the registered observer, its item count
 * decides which one is shown.
 */
package galrono.photovideomaker.videoeditor.GlobleData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    public View emptyView;
    public AdapterDataObserver observer = new EmptyViewObserver();

    public EmptyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.observer);
        }
        // Runs the check at once so visibility matches the new adapter; setEmptyView must be
        // called first for this to have any effect.
        this.observer.onChanged();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    // Shows the empty view instead of the list while the adapter has no items.
    public class EmptyViewObserver extends AdapterDataObserver {
        public EmptyViewObserver() {
        }

        @Override
        public void onChanged() {
            Adapter adapter = EmptyRecyclerView.this.getAdapter();
            // With no adapter or no empty view set, both views keep their current visibility.
            if (adapter != null && EmptyRecyclerView.this.emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    EmptyRecyclerView.this.emptyView.setVisibility(View.VISIBLE);
                    EmptyRecyclerView.this.setVisibility(View.GONE);
                    return;
                }
                EmptyRecyclerView.this.emptyView.setVisibility(View.GONE);
                EmptyRecyclerView.this.setVisibility(View.VISIBLE);
            }
        }
    }
}
