package studio.media.effects.features.imagepicker.model;

import java.util.ArrayList;

/**
 * A folder (MediaStore bucket) and its images, newest first.
 */
public class FolderItem {
    public final String name;
    public final ArrayList<MediaItem> images = new ArrayList<>();

    public FolderItem(String name) {
        this.name = name;
    }
}
