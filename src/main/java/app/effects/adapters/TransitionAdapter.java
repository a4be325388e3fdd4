/*
 * Lists transition groups, each with an icon and a name, and highlights the selected group. Each
 * bind attaches a TransitionClickListener carrying the row's position and group. That listener
 * applies the group to the slideshow, then sets selectedTransition here and refreshes the adapter
 * so the highlight moves.
 */
package app.effects.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.R;

/**
 * Rows are matched to the selected transition by their id field alone, so every item sharing
 * that id is highlighted.
 */
public class TransitionAdapter extends RecyclerView.Adapter {

    /**
     * Rows read this list directly by position.
     */
    public final ArrayList<h.a.a.h.model.EffectTransitionGroup> items;
    public final TransitionAdapter.OnTransitionClickListener listener;
    /**
     * Null means no row is highlighted. It is set by the constructor and replaced by
     * TransitionClickListener after a tap.
     */
    public h.a.a.h.model.EffectTransitionGroup selectedTransition = null;

    /**
     * Declares no methods. TransitionClickListener casts it to TransitionPickHandler.
     */
    public interface OnTransitionClickListener {
    }

    public TransitionAdapter(ArrayList<h.a.a.h.model.EffectTransitionGroup> items, h.a.a.h.model.EffectTransitionGroup transition, TransitionAdapter.OnTransitionClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.selectedTransition = transition;
    }


    public static class TransitionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public ImageView imageView;
        public TextView textView;

        public TransitionViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgView);
            textView = (TextView) view.findViewById(R.id.txtView);
            container = (RelativeLayout) view.findViewById(R.id.container);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransitionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_recycler_item_transition, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransitionViewHolder hold = (TransitionViewHolder) holder;
        h.a.a.h.model.EffectTransitionGroup item = items.get(position);

        // iconId and nameId are resource ids, passed straight to setImageResource and setText.
        hold.imageView.setImageResource(item.iconId);

        // While selectedTransition is null, every row gets the plain view_one_border background.
        if (selectedTransition != null && item.id == selectedTransition.id) {
            hold.container.setBackgroundResource(R.drawable.bck_active);
        } else
            hold.container.setBackgroundResource(R.drawable.view_one_border);

        hold.textView.setText(item.nameId);

        // The listener is rebuilt on each bind, so its position matches the row's current index.
        hold.itemView.setOnClickListener(new TransitionClickListener(hold, listener, position, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
