/*
 * Hooks that both touch callbacks call on holders: onItemSelected when a drag or swipe begins, and
 * onItemClear when it ends.
 */
package app.ui.list;

public interface ItemTouchViewHolder
{
    void onItemSelected();
    void onItemClear();
}
