package e.c.b.b.e.a;

import e.c.b.b.a.u.d_2;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class o2 {
    public o2(d_2 options) {}
}
