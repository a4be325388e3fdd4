package d.y;

import android.content.Context;
import android.util.Log;

import e.c.b.b.a.p;
import e.c.b.b.a.x.c_2;

/* Stand-in for the Google Mobile Ads statics (MobileAds.initialize, setRequestConfiguration, argument check
 * and logging) that the code calls under this merged name. Initialises nothing and reports no ad. */
public class t {
    public static void X(Context context, c_2 listener) {}

    public static void B0(p configuration) {}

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
