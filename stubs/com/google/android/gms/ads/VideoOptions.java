package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class VideoOptions {
    public static class Builder {
        public boolean startMuted;

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
