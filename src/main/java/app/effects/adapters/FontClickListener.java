/*
 * On a tile click, sets the tapped font on the active text overlay's text view, if there is one,
 * and scrolls the font strip by one tile width toward the tapped tile before storing its position
 * as the controller's pageIndex.
 */
package app.effects.adapters;

import android.view.View;

import app.core.FontPickHandler;
import h.a.a.h.fonts.FontInfo;
import app.textoverlay.TextOverlay;

public class FontClickListener implements View.OnClickListener {
    public final FontAdapter.FontViewHolder holder;
    public final FontAdapter.FontSelectListener listener;
    public final int position;
    public final FontInfo font;

    public FontClickListener(FontAdapter.FontViewHolder holder, FontAdapter.FontSelectListener listener, int position, FontInfo font) {
        this.holder = holder;
        this.listener = listener;
        this.position = position;
        this.font = font;
    }

    @Override
    public void onClick(View v) {
		// Read at click time, so the step equals the current tile width even after layout changes.
		int scrollStep = holder.container.getWidth();
		// The listener given to FontAdapter must be a FontPickHandler, or this cast throws.
		FontPickHandler handler = (FontPickHandler) listener;
		// With no active overlay or text view the font is not applied, but the strip still scrolls
		// and pageIndex still changes.
		TextOverlay textOverlay = handler.controller.host.textManager.activeOverlay;
		if (textOverlay != null && textOverlay.textView != null)
			textOverlay.textView.setFont(font);
		// Compares with the previous pageIndex: from 1 to 3 scrolls one tile width right, and
		// tapping the current tile does not scroll.
		if (position > handler.controller.pageIndex)
			handler.recyclerView.smoothScrollBy(scrollStep, 0);
		else if (position < handler.controller.pageIndex)
			handler.recyclerView.smoothScrollBy(-scrollStep, 0);
		handler.controller.pageIndex = position;
    }
}
