package app.core;

import app.effects.adapters.TextPropAdapter;

public class EffectTargetHandler implements TextPropAdapter.OnRangeChangeListener {

    /**
     * The controller argument is not stored, so this handler holds no state.
     */
    public EffectTargetHandler(EffectMenuController ignored) {
    }

}
