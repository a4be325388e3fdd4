/*
 * Declares no members. Both photo adapters cast it to MainActivityVideoSlideshow to reach the menu
 * controller.
 */
package app.ui.list;

public interface MediaActionHost {
}
