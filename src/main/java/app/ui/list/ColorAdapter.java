/*
 * Binds a list of color integers to swatch cells in a RecyclerView. Each cell is either filled
 * with its color or, for the entry equal to 100, shows a tinted clear icon on white. Each bind
 * attaches a fresh ColorClickListener that carries the item's position and color. The listener
 * given to the constructor is passed through unchanged, and ColorClickListener casts it to
 * ScrollClickHandler.
 */
package app.ui.list;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import galrono.photovideomaker.videoeditor.R;
import util.ViewUtils;

public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference. getItemCount and onBindViewHolder read it directly, so changes the owner
     * makes show up on the next bind.
     */
    public final ArrayList<Integer> colors;
    public final ColorListener listener;

    public ColorAdapter(ArrayList<Integer> colors, ColorListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        Integer color = colors.get(position);
        // 100 marks the "no color" entry
        if (color != 100){
            // A recycled holder may still hold the clear icon from an earlier "no color" bind, so
            // it is removed to let the background color show.
            viewHolder.container.removeAllViews();
            viewHolder.container.setBackgroundColor(color);

        }else {
            // Children left from an earlier binding are removed first. MATCH_PARENT in both
            // directions makes the image fill the whole swatch.
            viewHolder.container.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            ImageView imageView = new ImageView(viewHolder.container.getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setImageResource(R.drawable.ic_clear_black_24dp);
            // Tints the drawable that setImageResource just installed, so the icon uses the accent
            // color instead of its own color.
            imageView.getDrawable().setTint(ContextCompat.getColor(viewHolder.container.getContext(), R.color.colorAccent));
            imageView.setLayoutParams(layoutParams);
            viewHolder.container.addView(imageView);
        }


        // Replaced on every bind, so the click always reports the position and color this holder
        // currently shows.
        viewHolder.itemView.setOnClickListener( new ColorClickListener(viewHolder, listener, position, color));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder reads the containerView child from the inflated recycle_item_color layout, so
        // that layout must hold a RelativeLayout with that id.
        return new ColorViewHolder(ViewUtils.inflate(parent, R.layout.recycle_item_color, parent, false));
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public ColorViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    /**
     * Has no methods of its own. ColorClickListener casts it to ScrollClickHandler, so callers
     * must pass that type.
     */
    public interface ColorListener {
    }
}
