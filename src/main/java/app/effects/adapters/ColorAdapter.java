/*
 * Fills a RecyclerView with one swatch tile per Integer in colors, painting each tile's container
 * with that colour or, for the value 100, showing a tinted clear icon. Clicks are not handled by
 * the adapter itself: every binding attaches a new ColorClickListener that carries the tile's
 * position and colour to the selection listener.
 */
package app.effects.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

import util.ViewUtils;
import galrono.photovideomaker.videoeditor.R;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * Values go straight to setBackgroundColor, so they are ARGB ints; 100 is the one value drawn
     * as the clear tile instead.
     */
    public final ArrayList<Integer> colors;
    public final OnColorSelectListener listener;

    public ColorAdapter(ArrayList<Integer> colors, OnColorSelectListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(
                ViewUtils.inflate(parent, R.layout.effect_recycle_item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        Integer color = colors.get(i);
        if (colorHolder == null)
            throw null;
        // color is an Integer compared with an int, so it is unboxed here and a null entry throws
        // NullPointerException.
        if (color != 100) {
            // Holders are recycled, so a tile that last showed the clear icon would keep that
            // ImageView over its new colour without this.
            colorHolder.container.removeAllViews();
            colorHolder.container.setBackgroundColor(color);
        } else {
            // The value 100 gets a white clear icon tinted with colorAccent instead of a colour
            // fill; children left from an earlier binding are removed first.
            colorHolder.container.removeAllViews();
            ImageView imageView = new ImageView(colorHolder.container.getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setImageResource(R.drawable.ic_clear_black_24dp);
            imageView.getDrawable().setTint(ContextCompat.getColor(colorHolder.container.getContext(), R.color.colorAccent));
            imageView
                    .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            colorHolder.container.addView(imageView);
        }
        // The listener captures i at bind time, so a click reports the position from the last
        // binding of this holder.
        colorHolder.itemView.setOnClickListener(new ColorClickListener(colorHolder, listener, i, color));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;

        public ColorViewHolder(View view) {
            super(view);
            // The layout must contain a RelativeLayout with this id; the cast throws otherwise.
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    /**
     * Has no methods; ColorClickListener casts it to EffectMenuController.ColorPickHandler, so
     * that is the type callers must pass.
     */
    public interface OnColorSelectListener {
    }

}
