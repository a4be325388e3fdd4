package e.c.b.b.a.u;

import e.c.b.b.a.r;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public abstract class k {
    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract Double g();

    public abstract String h();

    public abstract r i();

    public interface a_2 {
        void l(k nativeAd);
    }
}
