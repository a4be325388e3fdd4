package com.google.android.gms.ads.initialization;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class InitializationStatus {}
