package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}
}
