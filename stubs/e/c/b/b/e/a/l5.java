package e.c.b.b.e.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class l5 {
    public l5(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {}
}
