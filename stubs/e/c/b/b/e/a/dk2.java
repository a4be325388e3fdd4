package e.c.b.b.e.a;

import android.content.Context;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class dk2 {
    public static Object a(Context context, kn2 request) {
        return request;
    }
}
