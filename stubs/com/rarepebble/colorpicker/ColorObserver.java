// Stand-in for the rarepebble colour picker's ColorObserver (the library is not served here): told
// when the picked colour changes.
package com.rarepebble.colorpicker;

public interface ColorObserver {
    /** The picked colour of observableColor has changed. */
    void updateColor(ObservableColor observableColor);
}
