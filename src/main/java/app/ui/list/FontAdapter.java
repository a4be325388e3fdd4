package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.font.FontItem;
import galrono.photovideomaker.videoeditor.R;
import util.PathUtils;

/**
 * Shows one sample per font. The list is held by reference, not copied.
 */
public class FontAdapter extends RecyclerView.e_2 {

    public final ArrayList<FontItem> fonts;
    public final FontListener listener;

    public FontAdapter(ArrayList<FontItem> fonts, FontListener listener) {
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public int a() {
        return fonts.size();
    }

    @Override
    public void d(RecyclerView.b0 holder, int position) {
        FontViewHolder viewHolder = (FontViewHolder) holder;
        FontItem font = fonts.get(position);
        FontAdapter.FontListener listener = this.listener;

        TextView fontText = (TextView) viewHolder.container.findViewById(R.id.fontText);
        // Every entry shows the same sample text, so only the typeface differs.
        fontText.setText("Abc");
        // The typeface is loaded again on every bind.
        fontText.setTypeface(font.loadTypeface(viewHolder.b.getContext()));
        fontText.setBackgroundColor(viewHolder.container.getResources().getColor(R.color.colorUIHeader));


        // The listener captures position and font at bind time.
        viewHolder.b.setOnClickListener( new FontClickListener(viewHolder, listener, position, font));

    }

    @Override
    public RecyclerView.b0 e(ViewGroup parent, int viewType) {
        return new FontViewHolder(
                PathUtils.inflate(parent, R.layout.recycle_item_font, parent, false));
    }

    public static class FontViewHolder extends RecyclerView.b0 {
        public RelativeLayout container;



        public FontViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    /**
     * Has no methods. FontClickListener casts it to FontSelectionHandler.
     */
    public interface FontListener {
    }
}
