// Stand-in for the rarepebble colour picker's ObservableColor (the library is not served here):
// the picked colour and the observers told when it changes.
package com.rarepebble.colorpicker;

import java.util.ArrayList;
import java.util.List;

public class ObservableColor {
    public final List<ColorObserver> observers = new ArrayList<>();
    public int color = 0xFFFFFFFF;

    /** Sets the colour and tells every observer. */
    public void update(int newColor) {
        color = newColor;
        for (ColorObserver observer : new ArrayList<>(observers)) {
            observer.updateColor(this);
        }
    }
}
