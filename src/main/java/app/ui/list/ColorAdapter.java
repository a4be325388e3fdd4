package app.ui.list;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import d.i.e.a_2;
import galrono.photovideomaker.videoeditor.R;
import util.PathUtils;

/**
 * Shows one swatch per entry of colors. The list is held by reference, so later changes to it
 * appear on the next bind.
 */
public class ColorAdapter extends RecyclerView.e_2 {
    public final ArrayList<Integer> colors;
    public final ColorListener listener;

    public ColorAdapter(ArrayList<Integer> colors, ColorListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int a() {
        return colors.size();
    }

    @Override
    public void d(RecyclerView.b0 holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        Integer color = colors.get(position);
        ColorAdapter.ColorListener listener = this.listener;
        // 100 marks the "no color" entry
        if (color != 100){
            // Removes the ImageView that an earlier "no color" bind may have added to this
            // recycled container.
            viewHolder.container.removeAllViews();
            viewHolder.container.setBackgroundColor(color);

        }else {
            // MATCH_PARENT in both directions makes the image fill the whole swatch.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            ImageView imageView = new ImageView(viewHolder.container.getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setImageResource(R.drawable.ic_clear_black_24dp);
            imageView.getDrawable().setTint(a_2.b(viewHolder.container.getContext(), R.color.colorAccent));
            imageView.setLayoutParams(layoutParams);
            viewHolder.container.addView(imageView);
        }


        // The listener captures position and color at bind time.
        viewHolder.b.setOnClickListener( new ColorClickListener(viewHolder, listener, position, color));

    }

    @Override
    public RecyclerView.b0 e(ViewGroup parent, int viewType) {
        return new ColorViewHolder(PathUtils.inflate(parent, R.layout.recycle_item_color, parent, false));
    }

    public static class ColorViewHolder extends RecyclerView.b0 {
        public RelativeLayout container;

        public ColorViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    /**
     * Has no methods. ColorClickListener casts it to ScrollClickHandler, so any other
     * implementation throws on click.
     */
    public interface ColorListener {
    }
}
