package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class NativeAdOptions {
    public static class Builder {
        public VideoOptions videoOptions;

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
