package e.c.b.b.e.a;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class al2 {
    public static final al2 j = new al2();
    public final pk2 b = new pk2();
}
