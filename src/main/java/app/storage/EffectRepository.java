package app.storage;

import android.content.Context;

import e.c.b.b.e.a.AppHelpers;

/**
 * Where the effects editor keeps its work files and finished videos: the app's work folder.
 */
public class EffectRepository {
    public static String getOutputDir(Context context) {
        return AppHelpers.workFolder(context).getAbsolutePath();
    }
}
