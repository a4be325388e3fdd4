package e.c.b.b.a;

import java.util.List;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class p {
    public p(int childDirected, int underAge, String maxRating, List<String> testDeviceIds, Object unused) {}
}
