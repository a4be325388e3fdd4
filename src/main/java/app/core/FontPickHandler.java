package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.effects.adapters.FontAdapter;

/**
 * Keeps the effect menu controller and its RecyclerView for font selection.
 */
public class FontPickHandler implements FontAdapter.FontSelectListener {
    public final EffectMenuController props;

    public final RecyclerView recyclerView;

    public FontPickHandler(EffectMenuController props, RecyclerView recyclerView) {
        this.props = props;
        this.recyclerView = recyclerView;
    }

}
