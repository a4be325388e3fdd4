/*
 * Handles a tap on a color swatch. It applies the color through the properties panel, then scrolls
 * the strip one fixed step toward the tapped item and records that item as the panel's scroll
 * position.
 */
package app.ui.list;

import android.view.View;

import slideshow.editor.panel.PropertiesPanel;
import slideshow.editor.panel.PropertiesPanel.ScrollClickHandler;

public class ColorClickListener implements View.OnClickListener {

    public final ColorAdapter.ColorListener listener;
    public final int position;
    public final Integer color;

    public ColorClickListener(
            ColorAdapter.ColorViewHolder holder,
            ColorAdapter.ColorListener listener,
            int position, Integer color) {

        this.listener = listener;
        this.position = position;
        this.color = color;
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException unless the adapter was built with a ScrollClickHandler.
        ScrollClickHandler listener = (ScrollClickHandler) this.listener;
        PropertiesPanel panel = listener.panel;
        panel.applyValue(color);
        int scrollPos = listener.panel.scrollPosition;

        // Moves one step only, whatever the distance. With scrollPosition 2, tapping position 5
        // scrolls right by step once. Tapping the current position does not scroll.
        if (position > scrollPos) { // to right
            listener.recycler.smoothScrollBy(listener.step, 0);
        } else if (position < scrollPos) { // to left
            listener.recycler.smoothScrollBy(-listener.step, 0);
        }
        listener.panel.scrollPosition = position;
    }
}
