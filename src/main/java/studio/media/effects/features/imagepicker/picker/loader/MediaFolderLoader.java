/*
 * Walks one MediaStore image query, filing each row into a FolderItem keyed by bucket name. The
 * map keeps insertion order, so the returned list follows the query's sort. Images inside each
 * folder keep the same order. A null cursor yields an empty list.
 */
package studio.media.effects.features.imagepicker.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import studio.media.effects.features.imagepicker.model.FolderItem;
import studio.media.effects.features.imagepicker.model.MediaItem;

/**
 * Reads the device's images from MediaStore, newest first, grouped by folder (bucket) in the
 * order each folder's newest image comes.
 */
public class MediaFolderLoader {

    public static ArrayList<FolderItem> loadFolders(Context context) {
        // A LinkedHashMap, not a HashMap, so folders come out in the order their first row was
        // seen.
        LinkedHashMap<String, FolderItem> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Rows without a file path are skipped, since a MediaItem is only a path.
                    if (path == null) {
                        continue;
                    }
                    // Images with no bucket name are gathered into one unnamed folder rather than
                    // being dropped.
                    if (bucket == null) {
                        bucket = "";
                    }
                    FolderItem folder = folders.get(bucket);
                    if (folder == null) {
                        folder = new FolderItem(bucket);
                        folders.put(bucket, folder);
                    }
                    folder.images.add(new MediaItem(path));
                }
            } finally {
                // Closed in finally, so the cursor is released even if getColumnIndexOrThrow
                // throws for a missing column.
                cursor.close();
            }
        }
        // Copies the map's values into a new list, in insertion order.
        return new ArrayList<>(folders.values());
    }
}
