package model.text;

import app.core.MediaConstants;

/**
 * One effect of a transition group: the effect number the renderer draws and its direction.
 */
public class TransitionVariant {
    public int effectId;
    public MediaConstants.TransitionType direction;
    public TransitionVariant(int effectId, MediaConstants.TransitionType direction) {
        this.effectId = effectId;
        this.direction = direction;
    }
}
