package h.a.a.h.model;

import app.core.MediaConstants.TransitionType;

/**
 * Holds an effect number and its TransitionType direction; both fields are public and mutable.
 */
public class EffectTransitionVariant {

    public int effectId;
    public TransitionType direction;

    public EffectTransitionVariant(int effectId, TransitionType direction) {
        this.effectId = effectId;
        this.direction = direction;
    }
}
