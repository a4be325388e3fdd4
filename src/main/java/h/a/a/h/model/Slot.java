package h.a.a.h.model;

import app.core.MediaConstants.TransitionType;

/**
 * Holds an index and its TransitionType owner; both fields are public and mutable.
 */
public class Slot {

    public int index;
    public TransitionType owner;

    public Slot(int index, TransitionType owner) {
        this.index = index;
        this.owner = owner;
    }
}
