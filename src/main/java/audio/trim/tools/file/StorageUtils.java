package audio.trim.tools.file;

import android.os.Environment;

import java.io.File;

/**
 * The trimmer's work directory on external storage, where saved clips are written.
 */
public class StorageUtils {
    public static File workDir = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/Music");

    public static void deleteFile(File file) {
        file.delete();
    }
}
