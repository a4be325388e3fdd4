package h.a.a.h.model;

import java.util.ArrayList;

public class LayerState {
    public ArrayList<Slot> frames = new ArrayList<>();
    public int width;
    public int height;
    public boolean visible = true;
    public int resourceId;

    /**
     * The new frames list holds the same Slot objects as the source, so changing a Slot through
     * either layer shows in both.
     */
    public LayerState(LayerState layer) {
        frames.clear();
        frames.addAll(layer.frames);
        this.width = layer.width;
        this.height = layer.height;
        resourceId = layer.resourceId;
        visible = layer.visible;
    }

    /**
     * Visible keeps its field default of true here.
     */
    public LayerState(int width, int height, int resourceId) {
        frames.clear();
        this.width = width;
        this.height = height;
        this.resourceId = resourceId;
    }

    public LayerState(int width, int height, int resourceId, boolean visible) {
        frames.clear();
        this.width = width;
        this.height = height;
        this.resourceId = resourceId;
        this.visible = visible;
    }
}
