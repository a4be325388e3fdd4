package com.google.android.gms.ads;

import android.content.Context;

import e.c.b.b.a.x.c_2;

/* Stand-in for Google Mobile Ads (not served by any registry here): initialises nothing and reports no ad. */
public class MobileAds {
    public static void initialize(Context context, c_2 listener) {}

    public static void setRequestConfiguration(RequestConfiguration configuration) {}
}
