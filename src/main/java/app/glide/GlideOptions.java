package app.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options the app's image lists apply to their Glide loads. Nothing in the code names
 * any option beyond the call itself, so each is Glide's plain default set of options; the screens
 * add their own crop and placeholder after it.
 */
public final class GlideOptions {
    private GlideOptions() {
    }

    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }

    public static RequestOptions defaults() {
        return new RequestOptions();
    }

    public static RequestOptions defaultTransition() {
        return new RequestOptions();
    }
}
