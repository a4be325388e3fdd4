package e.c.b.b.a;

import android.content.Context;

import e.c.b.b.e.a.ol2;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class d_2 {
    public Context a;
    public ol2 b;

    public d_2(Context context, ol2 loader) {
        a = context;
        b = loader;
    }
}
