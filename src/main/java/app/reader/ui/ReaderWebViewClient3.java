package app.reader.ui;

import android.os.Handler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import app.binding.BottomBarViews;
import logging.Logger2;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderWebViewClient3 extends WebViewClient {
    public final ReaderActivity activity;
    /**
     * Boxed flag that stays true until the first onScaleChanged clears it.
     */
    public Boolean firstLoad = Boolean.TRUE;
    public String currentUrl = "";

    public ReaderWebViewClient3(ReaderActivity readerActivity) {
        this.activity = readerActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Logger2.trace();
        // The page index is synced before the delayed task and the seek bar read it.
        this.activity.currentPage = this.activity.currentSpineIndex2;
        // The page restore runs 100 ms later on this thread's looper, not inline.
        new Handler().postDelayed(new ReaderTask(this, 0), 100L);
        this.activity.viewBinding.bottomBar.seekBar.setProgress(this.activity.currentPage);
    }

    @Override // android.webkit.WebViewClient
    public final void onScaleChanged(WebView webView, float f, float f2) {
        super.onScaleChanged(webView, f, f2);
        // The first scale change, or one that follows a saved position, resets the factor to 1 and
        // clears both flags. Later changes store new scale / displayDensity, e.g. 3.0 / 2.0 = 1.5.
        if (!this.firstLoad.booleanValue() && !this.activity.hasSavedPosition) {
            ReaderActivity readerActivity = this.activity;
            float f3 = readerActivity.displayDensity;
            if (f2 != f3) {
                readerActivity.brightness2 = f2 / f3;
                return;
            } else {
                readerActivity.brightness2 = 1.0f;
                return;
            }
        }
        this.activity.hasSavedPosition = false;
        this.firstLoad = Boolean.FALSE;
        this.activity.brightness2 = 1.0f;
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        ReaderActivity readerActivity = this.activity;
        String str2 = str;
        // Book-local URLs lose the session base URL prefix, so only outside references still
        // contain "http".
        if (str2.contains(readerActivity.bookSession.getBaseUrl())) {
            str2 = str2.replace(readerActivity.bookSession.getBaseUrl(), "");
        }
        this.currentUrl = str2;
        // Requests to this jQuery CDN load normally and are never treated as external links.
        if (str2.contains("https://code.jquery.com/")) {
            return super.shouldInterceptRequest(webView, str2);
        }
        // External links are handed to the activity instead of being loaded in the reader
        if (this.currentUrl.contains("http") || str2.contains("mailto")) {
            // shouldInterceptRequest runs off the UI thread, so the dialog is posted to it.
            // Returning null lets the WebView load the request itself.
            this.activity.runOnUiThread(new ReaderTask(this, 1));
            return null;
        }
        return super.shouldInterceptRequest(webView, str2);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        String str2 = str;
        Logger2.trace();
        ReaderActivity readerActivity = this.activity;
        if (str2.contains(readerActivity.bookSession.getBaseUrl())) {
            str2 = str2.replace(readerActivity.bookSession.getBaseUrl(), "");
        }
        // Both branches return true, so the WebView never navigates on its own. Only http or
        // mailto links get the dialog.
        if (str2.contains("http") || str2.contains("mailto")) {
            ReaderActivity.showExternalLinkDialog(readerActivity, str2);
            return true;
        }
        return true;
    }
}
