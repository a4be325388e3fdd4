// Stand-in for the rarepebble colour picker's ObservableColor (the library is not served here):
// the picked colour and the observers (c) told when it changes.
package e.f.a;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public final List<a_2> c = new ArrayList<>();
    public int color = 0xFFFFFFFF;

    /** Sets the colour and tells every observer. */
    public void update(int newColor) {
        color = newColor;
        for (a_2 observer : new ArrayList<>(c)) {
            observer.a(this);
        }
    }
}
