package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

import p1.f_2;

import s1.i_2;

import z1.l_2;

/**
 * Every override returns this subclass, so builder chains started from GlideRequests keep the
 * DrawableRequestBuilder type.
 */
public final class DrawableRequestBuilder extends RequestBuilder {

    public DrawableRequestBuilder(
            Glide glide, RequestManager requestManager, Class resourceClass, Context context) {

        super(glide, requestManager, resourceClass, context);
    }

    @Override
    public I1.a_2 A(z1.d_2 target) {
        return (DrawableRequestBuilder) z(target, true);
    }

    @Override
    public final RequestBuilder D(
            I1.d_2 requestListener) {
        // The parent's D() runs first; this instance is returned rather than the parent's result.
        super.D(requestListener);
        return this;
    }

    @Override
    public RequestBuilder P(B1.a_2 value) {
        // Stores the value in v directly; the parent's P() is not called.
        this.v = value;
        return this;
    }

    @Override
    public RequestBuilder J(SvgLayerListener listener) {
        return (DrawableRequestBuilder) super.J(listener);
    }

    @Override
    public RequestBuilder E_3(I1.a_2 requestOptions) {
        return (DrawableRequestBuilder) super.E_3(requestOptions);
    }

    @Override
    public RequestBuilder F_4() {
        return (DrawableRequestBuilder) super.F_4();
    }

    @Override
    public I1.a_2 m() {
        return (DrawableRequestBuilder) super.m();
    }

    @Override
    public I1.a_2 e_5() {
        // e_5() and clone() both use F_4(), so either copy is a DrawableRequestBuilder.
        return (DrawableRequestBuilder) super.F_4();
    }

    @Override
    public Object clone() {
        return (DrawableRequestBuilder) super.F_4();
    }

    @Override
    public I1.a_2 a(I1.a_2 other) {
        // Options passed to a() go through the parent's E_3(), not a(), so they are applied the
        // RequestBuilder way.
        return (DrawableRequestBuilder) super.E_3(other);
    }

    @Override
    public I1.a_2 x(boolean flag) {
        return (DrawableRequestBuilder) super.x(true);
    }

    @Override
    public I1.a_2 f(Class other) {
        return (DrawableRequestBuilder) super.f(other);
    }

    @Override
    public I1.a_2 r(Drawable drawable) {
        return (DrawableRequestBuilder) super.r(drawable);
    }

    @Override
    public I1.a_2 g(i_2 other) {
        return (DrawableRequestBuilder) super.g(other);
    }

    @Override
    public I1.a_2 C() {
        return (DrawableRequestBuilder) super.C();
    }

    @Override
    public I1.a_2 h(
            l_2 downsampleStrategy) {
        // Goes through this class's v() with the key l_2.g, so the cast applies the same way as in
        // the other overrides.
        return (DrawableRequestBuilder)
                v(l_2.g, downsampleStrategy);
    }

    @Override
    public I1.a_2 c() {
        return (DrawableRequestBuilder) super.c();
    }

    @Override
    public I1.a_2 d() {
        return (DrawableRequestBuilder) super.d();
    }

    @Override
    public I1.a_2 i() {
        return (DrawableRequestBuilder) super.i();
    }

    @Override
    public I1.a_2 j() {
        return (DrawableRequestBuilder) super.j();
    }

    @Override
    public I1.a_2 q(int width, int height) {
        return (DrawableRequestBuilder) super.q(width, height);
    }

    @Override
    public I1.a_2 w(p1.c_2 other) {
        return (DrawableRequestBuilder) super.w(other);
    }

    @Override
    public I1.a_2 v(
            f_2 o, l_2 option) {
        return (DrawableRequestBuilder) super.v(o, option);
    }

    @Override
    public RequestBuilder N(o1.d_2 model) {
        // N, M and K each store the model in w and set y to true without calling super, while L
        // and O go through super. Keep these three in step.
        this.w = model;
        y = true;
        return this;
    }

    @Override
    public RequestBuilder M(String string) {
        this.w = string;
        y = true;
        return this;
    }

    @Override
    public RequestBuilder K(File file) {
        this.w = file;
        y = true;
        return this;
    }

    @Override
    public RequestBuilder L(Integer resourceId) {
        return (DrawableRequestBuilder) super.L(resourceId);
    }

    @Override
    public RequestBuilder O(byte[] bytes) {
        return (DrawableRequestBuilder) super.O(bytes);
    }

    @Override
    public I1.a_2 n() {
        return (DrawableRequestBuilder) super.n();
    }

    @Override
    public I1.a_2 o() {
        return (DrawableRequestBuilder) super.o();
    }

    @Override
    public I1.a_2 s() {
        return (DrawableRequestBuilder) super.s();
    }

}
