package com.google.android.gms.ads;

import java.util.List;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class RequestConfiguration {
    public RequestConfiguration(int childDirected, int underAge, String maxRating, List<String> testDeviceIds, Object unused) {}
}
