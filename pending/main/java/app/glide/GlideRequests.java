package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * RequestManager whose builders are DrawableRequestBuilder and whose stored options are
 * BitmapRequestBuilder.
 */
public final class GlideRequests extends RequestManager {

    public GlideRequests(
            Glide glide,
            F1.d_2 lifecycle,
            F1.j requestTracker,
            Context context) {

        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public void t(I1.e_2 toSet) {
        // Anything that is not already a BitmapRequestBuilder is wrapped through applyBuilder, so
        // super.t only ever receives a BitmapRequestBuilder.
        if (toSet instanceof BitmapRequestBuilder) {
            super.t(toSet);
        } else {
            super.t(new BitmapRequestBuilder().applyBuilder(toSet));
        }
    }

    @Override
    public RequestBuilder b(Class resourceClass) {
        // m() builds through this method. The casts in the other factories expect the parent's
        // builders to come back as DrawableRequestBuilder.
        return new DrawableRequestBuilder(a, this, resourceClass, b);
    }

    @Override
    public RequestBuilder c() {
        return (DrawableRequestBuilder) super.c();
    }

    @Override
    public RequestBuilder m() {
        return (DrawableRequestBuilder) b(Drawable.class);
    }

    @Override
    public RequestBuilder o(File file) {
        return (DrawableRequestBuilder) super.o(file);
    }

    @Override
    public RequestBuilder p(Integer resourceId) {
        return (DrawableRequestBuilder) super.p(resourceId);
    }

    @Override
    public RequestBuilder q(String string) {
        return (DrawableRequestBuilder) super.q(string);
    }

    @Override
    public RequestBuilder r(byte[] bytes) {
        return (DrawableRequestBuilder) super.r(bytes);
    }
}
