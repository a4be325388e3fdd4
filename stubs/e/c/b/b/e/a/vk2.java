package e.c.b.b.e.a;

import android.content.Context;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class vk2 {
    public vk2(pk2 clientApi, Context context, String adUnitId, xa adapterCreator) {}

    public ol2 b(Context context, boolean unused) {
        return new ol2();
    }
}
