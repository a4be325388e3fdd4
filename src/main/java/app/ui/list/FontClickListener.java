/*
 * Applies a tapped font to the editor's selected text item, if there is one. It then scrolls the
 * font strip one item width toward the tapped item and stores that item as the panel's scroll
 * position.
 */
package app.ui.list;

import android.view.View;

import h.a.a.h.fonts.FontInfo;
import slideshow.editor.panel.FontScrollHandler;
import ui.text.FontPanel;

public class FontClickListener implements View.OnClickListener {

    public final FontAdapter.FontViewHolder holder;
    public final FontAdapter.FontListener listener;
    public final int position;
    public final FontInfo font;

    public FontClickListener(
            FontAdapter.FontViewHolder holder,
            FontAdapter.FontListener listener,
            int position, FontInfo font) {

        this.holder = holder;
        this.listener = listener;
        this.position = position;
        this.font = font;
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException unless the adapter was given a FontScrollHandler.
        FontScrollHandler listener = (FontScrollHandler) this.listener;
        // Width is read at click time, so the step follows the cell's current laid-out size.
        int step = holder.container.getWidth();

        FontPanel fontPanel = listener.panel.activity.textManager.selectedItem;
        // When no text is selected, or it has no text view, the font is not applied, but the strip
        // still scrolls and the position is still recorded.
        if (fontPanel != null && fontPanel.textView != null) {
            fontPanel.textView.setFont(font);
        }
        int scrollPos = listener.panel.scrollPosition;

        // For example, with scrollPosition 1, tapping position 4 on 120-pixel cells scrolls right
        // 120 pixels once, not three cells.
        if (position > scrollPos) { // to right
            listener.recycler.smoothScrollBy(step, 0);
        } else if (position < scrollPos) { // to left
            listener.recycler.smoothScrollBy(-step, 0);
        }
        listener.panel.scrollPosition = position;
    }
}
