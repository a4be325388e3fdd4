package e.c.b.b.a.u;

import e.c.b.b.a.s;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class d_2 {
    public static class a_2 {
        public s e;

        public d_2 a() {
            return new d_2();
        }
    }
}
