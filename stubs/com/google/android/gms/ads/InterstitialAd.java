package com.google.android.gms.ads;

import android.content.Context;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {}

    public void show() {}
}
