package e.c.b.b.a;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class s {
    public static class a_2 {
        public boolean a;

        public s a() {
            return new s();
        }
    }
}
