package e.c.b.b.a;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class k {
    public k(Context context) {}

    public void c(String adUnitId) {}

    public boolean a() {
        return false;
    }

    public void b(AdRequest request) {}

    public void e() {}
}
