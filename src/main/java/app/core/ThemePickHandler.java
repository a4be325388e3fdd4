/*
 * Theme click listener for the theme adapter that stores a menu controller and a recycler view,
 * both set once in the constructor; the class declares no other members.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.effects.adapters.ThemeAdapter;

public class ThemePickHandler implements ThemeAdapter.OnThemeClickListener {

    public final EffectMenuController controller;

    public final RecyclerView recyclerView;

    public ThemePickHandler(EffectMenuController controller, RecyclerView recyclerView) {
        this.controller = controller;
        this.recyclerView = recyclerView;
    }

}
