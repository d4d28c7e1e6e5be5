package app.glide;

import I1.e_2;

import android.graphics.drawable.Drawable;

import p1.f_2;

import s1.i_2;

import z1.l_2;

/**
 * Each override casts the parent's result back to BitmapRequestBuilder, so a chain of option calls
 * keeps this type without casts at the call site.
 */
public final class BitmapRequestBuilder extends e_2 {

    // Mutating options returns this type to allow chaining.

    @Override
    public I1.a_2 a(I1.a_2 other) {
        return (BitmapRequestBuilder) super.a(other);
    }

    @Override
    public I1.a_2 x(boolean flag) {
        return (BitmapRequestBuilder) super.x(true);
    }

    @Override
    public I1.a_2 f(Class other) {
        return (BitmapRequestBuilder) super.f(other);
    }

    @Override
    public I1.a_2 r(Drawable drawable) {
        return (BitmapRequestBuilder) super.r(drawable);
    }

    @Override
    public I1.a_2 g(i_2 other) {
        return (BitmapRequestBuilder) super.g(other);
    }

    @Override
    public I1.a_2 C() {
        return (BitmapRequestBuilder) super.C();
    }

    @Override
    public I1.a_2 h(
            l_2 downsampleStrategy) {
        // Goes through this class's own v() with the key l_2.g, so the result is cast to this type
        // like the other overrides.
        return (BitmapRequestBuilder)
                v(l_2.g, downsampleStrategy);
    }

    @Override
    public I1.a_2 b() {
        return (BitmapRequestBuilder) super.b();
    }

    @Override
    public I1.a_2 i() {
        return (BitmapRequestBuilder) super.i();
    }

    @Override
    public I1.a_2 m() {
        return (BitmapRequestBuilder) super.m();
    }

    @Override
    public I1.a_2 q(int width, int height) {
        return (BitmapRequestBuilder) super.q(width, height);
    }

    @Override
    public I1.a_2 w(p1.c_2 other) {
        return (BitmapRequestBuilder) super.w(other);
    }

    @Override
    public I1.a_2 v(
            f_2 o, l_2 option) {
        return (BitmapRequestBuilder) super.v(o, option);
    }

    @Override
    public I1.a_2 l() {
        // Sets n and returns this without calling the parent's l(), so no parent logic runs here.
        n = true;
        return this;
    }

    @Override
    public I1.a_2 n() {
        return (BitmapRequestBuilder) super.n();
    }

    @Override
    public I1.a_2 A(z1.d_2 target) {
        return (BitmapRequestBuilder) z(target, true);
    }

    @Override
    public I1.a_2 e_5() {
        return (BitmapRequestBuilder) super.e_5();
    }

    @Override
    public Object clone() {
        // clone() and e_5() both use the parent's e_5(), so either copy comes back as a
        // BitmapRequestBuilder.
        return (BitmapRequestBuilder) super.e_5();
    }

    /**
     * Applies other through the parent's a(); GlideRequests uses this to turn any e_2 into a
     * BitmapRequestBuilder.
     */
    public BitmapRequestBuilder applyBuilder(e_2 other) {
        return (BitmapRequestBuilder) super.a(other);
    }

    @Override
    public I1.a_2 o() {
        return (BitmapRequestBuilder) super.o();
    }

    @Override
    public I1.a_2 s() {
        return (BitmapRequestBuilder) super.s();
    }
}
