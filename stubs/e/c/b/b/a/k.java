package e.c.b.b.a;

import android.content.Context;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class k {
    public k(Context context) {}

    public void c(String adUnitId) {}

    public boolean a() {
        return false;
    }

    public void b(e_2 request) {}

    public void e() {}
}
