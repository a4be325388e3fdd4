package com.google.android.gms.ads;

import android.content.Context;

import e.c.b.b.e.a.ol2;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class AdLoader {
    public Context context;
    public ol2 loader;

    public AdLoader(Context context, ol2 loader) {
        this.context = context;
        this.loader = loader;
    }
}
