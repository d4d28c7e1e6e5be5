/*
 * Hides the PIN code activity's progress indicator once a page's content becomes visible, and
 * closes the activity when the page navigates to the close URL.
 */
package app.profile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratatro.mooreader.library.user.PinCodeActivity;
import logging.Logger2;

public final class PinCodeWebViewClient extends WebViewClient {
    public final PinCodeActivity activity;

    public PinCodeWebViewClient(PinCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        activity.showProgress(false);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.logEvent();
        // Only that exact string matches; returning true stops the WebView from loading it, while
        // false lets every other URL load normally.
        if (!url.equals("readmooscan://close")) {
            return false;
        }
        activity.finish();
        return true;
    }
}
