package app.core;

import android.content.Context;
import android.net.Uri;

import e.b.a.n.s;

import java.io.File;
import java.util.ArrayList;

/**
 * Overrides cast the result of super back to GlideRequestBuilder to keep chains typed. Each cast
 * throws ClassCastException if super returns another type.
 */
public class GlideRequestBuilder<TranscodeType> extends e.b.a.i_2<TranscodeType> implements Cloneable {

    public e.b.a.r.a_2 C(boolean value) {
        return (GlideRequestBuilder)super.C(value);
    }

    /**
     * Adds the listener to H and creates the list on first use. Null is ignored, and the same
     * listener added twice is kept twice. Returns this builder, not a copy.
     */
    public e.b.a.i_2 D(e.b.a.r.f_2 listener) {
        if (listener != null) {
            if (this.H == null) {
                this.H = new ArrayList<>();
            }

            this.H.add(listener);
        }
        return this;
    }

    public e.b.a.i_2 E_2(e.b.a.r.a_2 options) {
        return (GlideRequestBuilder)super.E_2(options);
    }

    /**
     * L, M, N and O all store the model in G and set K, then return this same builder. The last
     * call wins.
     */
    public e.b.a.i_2 L(Uri uri) {
        this.G = uri;
        this.K = true;
        return this;
    }

    public e.b.a.i_2 M(File file) {
        this.G = file;
        this.K = true;
        return this;
    }

    public e.b.a.i_2 N(Object model) {
        this.G = model;
        this.K = true;
        return this;
    }

    public e.b.a.i_2 O(String path) {
        this.G = path;
        this.K = true;
        return this;
    }

    /**
     * R and S call super for its effect but return this, discarding whatever super returned.
     */
    public e.b.a.i_2 R(float value) {
        super.R(value);
        return this;
    }

    public e.b.a.i_2 S(e.b.a.k options) {
        super.S(options);
        return this;
    }

    /**
     * a goes through E_2, not super.a.
     */
    public e.b.a.r.a_2 a(e.b.a.r.a_2 options) {
        return (GlideRequestBuilder)super.E_2(options);
    }

    public e.b.a.r.a_2 f(Class type) {
        return (GlideRequestBuilder)super.f(type);
    }

    public e.b.a.r.a_2 g(e.b.a.n.u.k strategy) {
        return (GlideRequestBuilder)super.g(strategy);
    }

    public e.b.a.r.a_2 h(e.b.a.n.w.c.l strategy) {
        return (GlideRequestBuilder)super.h(strategy);
    }

    public e.b.a.r.a_2 i(int value) {
        return (GlideRequestBuilder)super.i(value);
    }

    public e.b.a.r.a_2 m() {
        return (GlideRequestBuilder)super.m();
    }

    public e.b.a.r.a_2 n() {
        return (GlideRequestBuilder)super.n();
    }

    public e.b.a.r.a_2 o() {
        return (GlideRequestBuilder)super.o();
    }

    public e.b.a.r.a_2 q(int width, int height) {
        return (GlideRequestBuilder)super.q(width, height);
    }

    public e.b.a.r.a_2 r(int value) {
        return (GlideRequestBuilder)super.r(value);
    }

    public e.b.a.r.a_2 s(e.b.a.f_2 value) {
        return (GlideRequestBuilder)super.s(value);
    }

    public e.b.a.r.a_2 u(e.b.a.n.n option, Object value) {
        return (GlideRequestBuilder)super.u(option, value);
    }

    public e.b.a.r.a_2 v(e.b.a.n.m key) {
        return (GlideRequestBuilder)super.v(key);
    }

    public e.b.a.r.a_2 w(float value) {
        return (GlideRequestBuilder)super.w(value);
    }

    public e.b.a.r.a_2 x(boolean value) {
        return (GlideRequestBuilder)super.x(value);
    }

    public e.b.a.r.a_2 y(s transformation) {
        return (GlideRequestBuilder)this.z(transformation, true);
    }

    public GlideRequestBuilder(e.b.a.c_2 glide, e.b.a.j_2 manager, Class<TranscodeType> type, Context context) {
        super(glide, manager, type, context);
    }

    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder)super.c();
    }

    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder)super.d();
    }

    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder)super.clone();
    }

    /**
     * Returns a clone, so callers of e_5 get a separate builder.
     */
    public e.b.a.r.a_2 e_5() {
        return this.clone();
    }

    /**
     * A readable name for q(width, height), typed as this builder.
     */
    public GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        return (GlideRequestBuilder)super.q(width, height);
    }
}
