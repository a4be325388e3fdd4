package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.effects.adapters.FontAdapter;

/**
 * Keeps the effect menu controller and its RecyclerView for font selection.
 */
public class PropsSelectListener implements FontAdapter.FontSelectListener {
    public final EffectMenuController props;

    public final RecyclerView recyclerView;

    public PropsSelectListener(EffectMenuController props, RecyclerView recyclerView) {
        this.props = props;
        this.recyclerView = recyclerView;
    }

}
