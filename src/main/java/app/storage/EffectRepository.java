package app.storage;

import android.content.Context;

import e.c.b.b.e.a.io1;

/**
 * Where the effects editor keeps its work files and finished videos: the app's work folder.
 */
public class EffectRepository {
    public static String getOutputDir(Context context) {
        return io1.q(context).getAbsolutePath();
    }
}
