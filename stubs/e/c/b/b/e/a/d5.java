package e.c.b.b.e.a;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public abstract class d5 extends UnifiedNativeAd {
    public Image c;

    public static class Image {
        public Drawable b;
    }
}
