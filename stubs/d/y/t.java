package d.y;

import android.util.Log;

/* Stand-in for the Google Mobile Ads statics (an argument check and internal logging, none with a public
 * name) that the code calls under this merged name. */
public class t {
    public static <T> T o(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    public static void E2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void B2(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
