/*
 * Range-change listener whose constructor discards the controller it receives, so it keeps no
 * state.
 */
package app.core;

import app.effects.adapters.TextPropAdapter;

public class TextRangeListener implements TextPropAdapter.OnRangeChangeListener {

    public TextRangeListener(EffectMenuController ignored) {
    }

}
