package model.text;

import app.core.MediaConstants;

/**
 * Pairs a position with an effect style for one text item.
 */
public class TextEntry {
    public int position;
    public MediaConstants.TransitionType style;
    public TextEntry(int number, MediaConstants.TransitionType path) {
        this.position = number;
        this.style = path;
    }
}
