/*
 * Transition click listener for the transition adapter that stores a menu controller and a
 * recycler view, both set once in the constructor; the class declares no other members.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.effects.adapters.TransitionAdapter;

public class TransitionPickHandler implements TransitionAdapter.OnTransitionClickListener {
    public final EffectMenuController controller;

    public final RecyclerView recyclerView;


    public TransitionPickHandler(EffectMenuController controller, RecyclerView recyclerView) {
        this.controller = controller;
        this.recyclerView = recyclerView;
    }

}
