package app.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the effects editor keeps its work files and finished videos.
 */
public class EffectRepository {
    public static String getOutputDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
