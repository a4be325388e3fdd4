// Stand-in for the rarepebble colour picker's ColorObserver (the library is not served here): told
// when the picked colour changes.
package e.f.a;

public interface a_2 {
    /** updateColor: the picked colour of c_2 has changed. */
    void a(c_2 color);
}
