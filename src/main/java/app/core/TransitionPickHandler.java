package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.effects.adapters.TransitionAdapter;

/**
 * Keeps the effect menu controller and its RecyclerView for transition clicks.
 */
public class TransitionPickHandler implements TransitionAdapter.OnTransitionClickListener {
    public final EffectMenuController props;

    public final RecyclerView recyclerView;


    public TransitionPickHandler(EffectMenuController props, RecyclerView recyclerView) {
        this.props = props;
        this.recyclerView = recyclerView;
    }

}
