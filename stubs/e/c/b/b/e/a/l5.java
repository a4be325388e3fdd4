package e.c.b.b.e.a;

import e.c.b.b.a.u.k;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class l5 {
    public l5(k.a_2 listener) {}
}
