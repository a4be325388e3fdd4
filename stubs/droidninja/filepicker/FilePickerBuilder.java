// Stand-in for droidninja filepicker's FilePickerBuilder (the library is not served here): opens
// droidninja.filepicker.FilePickerActivity, which returns the chosen files' paths under "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FilePickerBuilder {
    /** Options; "SELECTED_PHOTOS" = paths shown as already chosen. */
    public final Bundle options = new Bundle();

    /** How many files may be chosen. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        options.putInt(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** The list title and the file name endings (".mp3" or "mp3") offered. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        options.putString(FilePickerActivity.EXTRA_TITLE, title);
        options.putStringArray(FilePickerActivity.EXTRA_EXTENSIONS, extensions);
        return this;
    }

    /** Starts the picker for a result with request code 234 (REQUEST_CODE_DOC). */
    public void pickFile(Activity activity) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, 234);
    }
}
