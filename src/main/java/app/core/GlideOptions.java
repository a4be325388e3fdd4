package app.core;

import e.b.a.n.s;

/**
 * Each override casts the result of super back to GlideOptions, so a chain keeps this type. The
 * cast throws ClassCastException if super returns another type.
 */
final public class GlideOptions extends e.b.a.r.g_2 implements Cloneable {

    public e.b.a.r.a_2 C(boolean value) {
        return (GlideOptions)super.C(value);
    }

    public e.b.a.r.a_2 b() {
        return (GlideOptions)super.b();
    }

    public e.b.a.r.a_2 c() {
        return (GlideOptions)super.c();
    }

    /**
     * clone goes through e_5, so it yields a GlideOptions rather than a plain Object copy.
     */
    public Object clone() {
        return (GlideOptions)super.e_5();
    }

    public e.b.a.r.a_2 d() {
        return (GlideOptions)super.d();
    }

    public e.b.a.r.a_2 e_5() {
        return (GlideOptions)super.e_5();
    }

    public e.b.a.r.a_2 f(Class type) {
        return (GlideOptions)super.f(type);
    }

    public e.b.a.r.a_2 g(e.b.a.n.u.k strategy) {
        return (GlideOptions)super.g(strategy);
    }

    public e.b.a.r.a_2 h(e.b.a.n.w.c.l strategy) {
        return (GlideOptions)super.h(strategy);
    }

    public e.b.a.r.a_2 i(int value) {
        return (GlideOptions)super.i(value);
    }

    /**
     * Sets u and returns this directly, without calling super.
     */
    public e.b.a.r.a_2 k() {
        u = true;
        return this;
    }

    public e.b.a.r.a_2 m() {
        return (GlideOptions)super.m();
    }

    public e.b.a.r.a_2 n() {
        return (GlideOptions)super.n();
    }

    public e.b.a.r.a_2 o() {
        return (GlideOptions)super.o();
    }

    public e.b.a.r.a_2 q(int width, int height) {
        return (GlideOptions)super.q(width, height);
    }

    public e.b.a.r.a_2 r(int value) {
        return (GlideOptions)super.r(value);
    }

    public e.b.a.r.a_2 s(e.b.a.f_2 value) {
        return (GlideOptions)super.s(value);
    }

    public e.b.a.r.a_2 u(e.b.a.n.n option, Object value) {
        return (GlideOptions)super.u(option, value);
    }

    public e.b.a.r.a_2 v(e.b.a.n.m key) {
        return (GlideOptions)super.v(key);
    }

    public e.b.a.r.a_2 w(float value) {
        return (GlideOptions)super.w(value);
    }

    public e.b.a.r.a_2 x(boolean value) {
        return (GlideOptions)super.x(value);
    }

    /**
     * Goes through z with true as the second argument instead of through super.y.
     */
    public e.b.a.r.a_2 y(s transformation) {
        return (GlideOptions)this.z(transformation, true);
    }

    /**
     * Declared to return GlideOptions, so chains that start here need no cast.
     */
    public GlideOptions a(e.b.a.r.a_2<?> options) {
        return (GlideOptions)super.a(options);
    }
}
