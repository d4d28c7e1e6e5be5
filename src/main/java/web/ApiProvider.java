package web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that ReaderWebView builds on, inflated from layouts with its attributes.
 */
public class ApiProvider extends WebView {
    public ApiProvider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
