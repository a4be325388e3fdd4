package model.text;

import slideshow.editor.panel.EditorEnums;

/**
 * Pairs a position with an effect style for one text item.
 */
public class TextEntry {
    public int position;
    public EditorEnums.EffectType style;
    public TextEntry(int number, EditorEnums.EffectType path) {
        this.position = number;
        this.style = path;
    }
}
