package e.c.b.b.e.a;

import e.c.b.b.a.c_2;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class vj2 {
    public vj2(c_2 listener) {}
}
