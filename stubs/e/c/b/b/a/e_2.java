package e.c.b.b.a;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class e_2 {
    public e_2(a_2 builder) {}

    public static class a_2 {}
}
