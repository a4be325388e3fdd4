/*
 * Callback for when a folder is picked in the image picker.
 */
package studio.media.effects.features.imagepicker.listeners;

import studio.media.effects.features.imagepicker.model.FolderItem;

public interface FolderListener {
    void onFolderSelected(FolderItem folder);
}
