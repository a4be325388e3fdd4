/*
 * On a theme tap, scrolls the theme list one row width toward the tapped row, stores the row's
 * position as the controller's pageIndex, and applies the theme through the controller's host.
 */
package app.effects.adapters;

import android.view.View;

import app.core.ThemePickHandler;
import app.core.ThemeConfig;

/**
 * The listener passed in must be a ThemePickHandler, or onClick throws ClassCastException.
 */
public class ThemeClickListener implements View.OnClickListener {

    public final ThemeAdapter.ThemeViewHolder holder;
    public final ThemeAdapter.OnThemeClickListener listener;
    public final int position;
    public final ThemeConfig theme;

    public ThemeClickListener(ThemeAdapter.ThemeViewHolder holder, ThemeAdapter.OnThemeClickListener listener, int position, ThemeConfig theme) {
        this.holder = holder;
        this.listener = listener;
        this.position = position;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {
        ThemePickHandler handler = (ThemePickHandler) listener;

        // The scroll is always one container width, however far away the row is: tapping position
        // 5 while pageIndex is 2 scrolls right by a single width.
        int width = this.holder.container.getWidth();
        int pageIndex = handler.controller.pageIndex;
        if (this.position > pageIndex) {
            handler.recyclerView.smoothScrollBy(width, 0);
        } else if (this.position < pageIndex) {
            handler.recyclerView.smoothScrollBy(-width, 0);
        }

        // pageIndex is overwritten only after the comparison above, because the scroll direction
        // depends on its old value.
        handler.controller.pageIndex = this.position;

        handler.controller.host.applyTheme(this.theme);
    }
}
