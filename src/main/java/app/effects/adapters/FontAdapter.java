/*
 * Binds each FontInfo to a tile that shows the sample "Abc" in that typeface on the header colour.
 * Each binding creates a FontClickListener holding the holder, position and font, which applies
 * the font to the active text overlay when tapped.
 */
package app.effects.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.ViewUtils;
import h.a.a.h.fonts.FontInfo;
import galrono.photovideomaker.videoeditor.R;

/**
 * Shows one preview tile for each FontInfo; the list is kept by reference and the listener is cast
 * to FontPickHandler when clicked.
 */
public class FontAdapter extends RecyclerView.Adapter {

    public final ArrayList<FontInfo> fonts;
    public final FontSelectListener listener;

    public FontAdapter(ArrayList<FontInfo> fonts, FontSelectListener listener) {
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(
                ViewUtils.inflate(parent, R.layout.effect_recycle_item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FontViewHolder fontHolder = (FontViewHolder) holder;
        FontInfo font = fonts.get(i);
        // The text view is found inside container on every bind instead of being kept in the
        // holder.
        TextView fontText = (TextView) fontHolder.container.findViewById(R.id.fontText);
        fontText.setText("Abc");
        // The typeface is loaded again on each bind, including rebinding of recycled holders,
        // using the item view's context.
        fontText.setTypeface(font.loadTypeface(fontHolder.itemView.getContext()));
        // Set on every bind so a recycled tile always ends up with the header colour.
        fontText.setBackgroundColor(fontHolder.container.getResources().getColor(R.color.colorUIHeader));
        // A fresh listener per binding captures this position and font, so taps report what was
        // last bound here.
        fontHolder.itemView.setOnClickListener(new FontClickListener(fontHolder, listener, i, font));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;

        public FontViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    /**
     * Has no methods; the instance is only used after a cast in FontClickListener.
     */
    public interface FontSelectListener {
    }

}
