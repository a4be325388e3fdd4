/*
 * Shows each FontInfo as an "Abc" sample drawn in that font's typeface on a header-colored
 * background. Every bind attaches a FontClickListener carrying the holder, the position and the
 * font. The click listener uses the holder to measure how far to scroll.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import h.a.a.h.fonts.FontInfo;
import galrono.photovideomaker.videoeditor.R;
import util.ViewUtils;

public class FontAdapter extends RecyclerView.Adapter {

    public final ArrayList<FontInfo> fonts;
    public final FontListener listener;

    public FontAdapter(ArrayList<FontInfo> fonts, FontListener listener) {
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder viewHolder = (FontViewHolder) holder;
        FontInfo font = fonts.get(position);

        // Looked up inside container on every bind instead of being cached in the holder, so the
        // layout must nest fontText under containerView.
        TextView fontText = (TextView) viewHolder.container.findViewById(R.id.fontText);
        fontText.setText("Abc");
        // Loads the typeface again on every bind, using the item view's context.
        fontText.setTypeface(font.loadTypeface(viewHolder.itemView.getContext()));
        fontText.setBackgroundColor(viewHolder.container.getResources().getColor(R.color.colorUIHeader));


        // The holder is passed so the click can read the container's laid-out width as the scroll
        // step.
        viewHolder.itemView.setOnClickListener( new FontClickListener(viewHolder, listener, position, font));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(
                ViewUtils.inflate(parent, R.layout.recycle_item_font, parent, false));
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found by id in the inflated recycle_item_font layout. The layout must supply a
         * RelativeLayout named containerView.
         */
        public RelativeLayout container;



        public FontViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    /**
     * Has no methods. FontClickListener casts it to FontScrollHandler.
     */
    public interface FontListener {
    }
}
