/*
 * Font selection listener for the font adapter that stores a menu controller and a recycler view,
 * both set once in the constructor; the class declares no methods beyond it.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import app.effects.adapters.FontAdapter;

public class FontPickHandler implements FontAdapter.FontSelectListener {
    public final EffectMenuController controller;

    public final RecyclerView recyclerView;

    public FontPickHandler(EffectMenuController controller, RecyclerView recyclerView) {
        this.controller = controller;
        this.recyclerView = recyclerView;
    }

}
