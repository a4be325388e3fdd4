package e.c.b.b.a;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class r {
    public boolean a() {
        return false;
    }

    public void b(a_2 callbacks) {}

    public abstract static class a_2 {
        public void a() {}
    }
}
