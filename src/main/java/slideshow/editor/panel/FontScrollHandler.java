package slideshow.editor.panel;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.FontAdapter;

/**
 * The font list's listener: FontClickListener reads the panel and the list to scroll from it.
 */
public class FontScrollHandler implements FontAdapter.FontListener {
    public final PropertiesPanel panel;
    public final RecyclerView recycler;

    public FontScrollHandler(PropertiesPanel panel, RecyclerView recycler) {
        this.panel = panel;
        this.recycler = recycler;
    }
}
