package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class GlideRequestManager extends e.b.a.j_2 {


    /**
     * Every request built here is a GlideRequestBuilder, which the casts in the other methods
     * depend on.
     */
    public e.b.a.i_2 d(Class resourceClass) {
        return new GlideRequestBuilder(this.b, this, resourceClass, this.c);
    }

    public e.b.a.i_2 f() {
        return (GlideRequestBuilder)super.f();
    }

    public e.b.a.i_2 k() {
        return (GlideRequestBuilder)super.k();
    }

    public e.b.a.i_2 m(Uri uri) {
        return (GlideRequestBuilder)this.k().L(uri);
    }

    /**
     * Sets G and K directly, with the same effect as calling M on the builder.
     */
    public e.b.a.i_2 n(File file) {
        GlideRequestBuilder request = (GlideRequestBuilder)this.k();
        request.G = file;
        request.K = true;
        return request;
    }

    public e.b.a.i_2 o(String path) {
        return (GlideRequestBuilder)this.k().O(path);
    }

    /**
     * The typed form of m(uri).
     */
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        e.b.a.i_2 request = this.k();
        request.L(uri);
        return (GlideRequestBuilder)request;
    }

    public GlideRequestManager(e.b.a.c_2 glide, e.b.a.o.h_2 lifecycle, e.b.a.o.m node, Context context) {
        super(glide, lifecycle, node, context);
    }

    public void r(e.b.a.r.g_2 options) {
        // Options that are not already GlideOptions are copied into a new GlideOptions through
        // a(), so super always receives this subclass.
        super.r(!(options instanceof GlideOptions) ? new GlideOptions().a(options) : options);
    }

}
