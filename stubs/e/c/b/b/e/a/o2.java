package e.c.b.b.e.a;

import com.google.android.gms.ads.formats.NativeAdOptions;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class o2 {
    public o2(NativeAdOptions options) {}
}
