/*
 * Carries out the text list's edit and delete against the panel's activity. Edit activates the
 * box, pushes TEXTPROPS onto menuHistory and shows that menu. Delete removes the box from
 * textManager's items, clears the selection if it pointed at the box, detaches the box's container
 * view and shows the TEXT menu again.
 */
package slideshow.editor.panel;

import app.core.MediaConstants.EditorProperty;
import ui.text.FontPanel;

/**
 * The text list's actions: edit opens the text settings for that box, delete removes it.
 */
public class TextListener implements slideshow.editor.panel.adapter.TextAdapter.Listener {
    public final PropertiesPanel panel;

    public TextListener(PropertiesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEdit(FontPanel item) {
        item.setActive(true);
        panel.menuHistory.add(EditorProperty.TEXTPROPS);
        panel.showMenu(EditorProperty.TEXTPROPS, null);
    }

    @Override
    public void onDelete(FontPanel item) {
        panel.activity.textManager.items.remove(item);
        // Clearing the selection keeps the removed box from staying the selected item.
        if (panel.activity.textManager.selectedItem == item) {
            panel.activity.textManager.selectedItem = null;
        }
        ((android.view.ViewGroup) item.container.getParent()).removeView(item.container);
        panel.showMenu(EditorProperty.TEXT, null);
    }
}
