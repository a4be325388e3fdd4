package model.text;

import java.util.ArrayList;

public class TextLayer {
    public int startTime, endTime, duration;
    public boolean visible = true;
    public ArrayList<TextEntry> entries = new ArrayList<>();

    /**
     * Copies the entry list but shares its TextEntry objects, so editing an entry changes both
     * layers.
     */
    public TextLayer(TextLayer textLayer) {
        this.entries.clear();
        this.entries.addAll(textLayer.entries);
        this.startTime = textLayer.startTime;
        this.endTime = textLayer.endTime;
        this.duration = textLayer.duration;
        this.visible = textLayer.visible;
    }

    /**
     * visible keeps its default of true here. Nothing checks that duration matches endTime -
     * startTime.
     */
    public TextLayer(int startTime, int endTime, int duration) {
        this.entries.clear();
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    public TextLayer(int startTime, int endTime, int duration, boolean visible) {
        this.entries.clear();
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.visible = visible;
    }
}
