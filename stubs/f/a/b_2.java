// Stand-in for droidninja filepicker's FilePickerBuilder (the library is not served here): opens
// f.a.FilePickerActivity, which returns the chosen files' paths under "SELECTED_DOCS".
package f.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class b_2 {
    /** Options; "SELECTED_PHOTOS" = paths shown as already chosen. */
    public final Bundle a = new Bundle();

    /** setMaxCount: how many files may be chosen. */
    public b_2 c(int maxCount) {
        a.putInt(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** addFileSupport: the list title and the file name endings (".mp3" or "mp3") offered. */
    public b_2 a(String title, String[] extensions) {
        a.putString(FilePickerActivity.EXTRA_TITLE, title);
        a.putStringArray(FilePickerActivity.EXTRA_EXTENSIONS, extensions);
        return this;
    }

    /** pickFile: starts the picker for a result with request code 234 (REQUEST_CODE_DOC). */
    public void b(Activity activity) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtras(a);
        activity.startActivityForResult(intent, 234);
    }
}
