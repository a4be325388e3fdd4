/*
 * Touch callbacks call onItemSwiped on selection and onItemClear on release.
 */
package app.effects.adapters;

public interface Swipeable {
    void onItemSwiped();

    void onItemClear();
}
