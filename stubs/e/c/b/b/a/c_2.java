package e.c.b.b.a;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public abstract class c_2 {
    public void s(int errorCode) {}
}
