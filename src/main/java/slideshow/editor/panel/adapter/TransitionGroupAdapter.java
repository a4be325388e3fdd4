/*
 * Binds a list of transition groups to item views showing each group's icon and name. The group
 * whose id matches selectedTransition gets the active background and every other group gets the
 * alternate one. A tap reports the group, its current position and the tapped view to the
 * listener. The adapter never changes selectedTransition itself, so whoever changes it must
 * refresh the list to move the mark.
 */
package slideshow.editor.panel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.R;
import model.text.TransitionGroup;
import slideshow.editor.panel.TransitionListener;

/**
 * The ribbon of transition groups: icon and name of each, the selected one marked.
 */
public class TransitionGroupAdapter extends RecyclerView.Adapter<TransitionGroupAdapter.Holder> {
    public ArrayList<TransitionGroup> groups;
    public TransitionGroup selectedTransition;
    public TransitionListener listener;

    public TransitionGroupAdapter(ArrayList<TransitionGroup> groups, TransitionGroup selectedTransition, TransitionListener listener) {
        this.groups = groups;
        this.selectedTransition = selectedTransition;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.transitionIcon);
            name = view.findViewById(R.id.transitionName);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_transition, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TransitionGroup group = groups.get(position);
        holder.icon.setImageResource(group.iconId);
        holder.name.setText(group.nameId);
        // Groups are matched by id rather than by reference, so another object with the same id is
        // still marked; a null selection marks none.
        boolean selected = selectedTransition != null && selectedTransition.id == group.id;
        // Both branches set a background because a recycled holder would otherwise keep the
        // previous item's highlight.
        holder.itemView.setBackgroundResource(selected ? R.drawable.bck_active : R.drawable.bck_active1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays right
                // after items move; it is RecyclerView.NO_POSITION if the item is being removed.
                listener.onGroupClick(group, holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
