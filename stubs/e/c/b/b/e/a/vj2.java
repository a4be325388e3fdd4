package e.c.b.b.e.a;

import com.google.android.gms.ads.AdListener;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class vj2 {
    public vj2(AdListener listener) {}
}
