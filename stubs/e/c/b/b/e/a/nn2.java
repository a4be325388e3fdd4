package e.c.b.b.e.a;

import java.util.HashSet;
import java.util.Set;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class nn2 {
    public final Set<String> d = new HashSet<>();
}
