/*
 * On a tile click, applies the tile's colour through the handler's controller and scrolls the
 * strip one step toward the tapped tile, then records it as the controller's pageIndex.
 */
package app.effects.adapters;

import android.view.View;

import app.core.EffectMenuController;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter.OnColorSelectListener listener;
    public final int position;
    public final Integer color;

    public ColorClickListener(ColorAdapter.ColorViewHolder holder, ColorAdapter.OnColorSelectListener listener, int position, Integer color) {
        this.listener = listener;
        this.position = position;
        this.color = color;
    }

    @Override
    public void onClick(View v) {
		// The listener must be a ColorPickHandler, or this throws ClassCastException.
		EffectMenuController.ColorPickHandler handler = (EffectMenuController.ColorPickHandler) listener;
		handler.controller.applyValue(color);
		// Compared with the previous pageIndex: from 2 to 5 scrolls right by one scrollStep only,
		// not three; the same tile does not scroll.
		if (position > handler.controller.pageIndex)
			handler.recyclerView.smoothScrollBy(handler.scrollStep, 0);
		else if (position < handler.controller.pageIndex)
			handler.recyclerView.smoothScrollBy(-handler.scrollStep, 0);

		// Updated last because the comparison above needs the old value.
		handler.controller.pageIndex = position;
    }
}
