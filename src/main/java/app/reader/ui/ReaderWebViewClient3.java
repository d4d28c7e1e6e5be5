/*
 * WebView client for the reader activity that keeps the activity's page state in step with page
 * loads and zoom, and turns links that leave the book into a dialog. A finished load records the
 * current page, sets the seek bar and schedules ReaderTask kind 0 to restore or reload the page.
 * Requests and clicked links lose the book's base URL first, and anything that still contains
 * "http" or "mailto" goes to the activity's external-link dialog instead of the WebView.
 */
package app.reader.ui;

import android.os.Handler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import java.io.ByteArrayInputStream;

import app.binding.BottomBarViews;
import logging.Logger2;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderWebViewClient3 extends WebViewClient {
    public final ReaderActivity activity;
    /**
     * Until the first onScaleChanged call clears it, a scale change resets state instead of
     * storing a ratio.
     */
    public Boolean firstLoad = Boolean.TRUE;
    /**
     * Base-stripped address of the most recent intercepted request; ReaderTask kind 1 reads it
     * later on the UI thread.
     */
    public String currentUrl = "";

    public ReaderWebViewClient3(ReaderActivity readerActivity) {
        this.activity = readerActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Logger2.trace();
        this.activity.currentPage = this.activity.currentSpineIndex2;
        // Handler() binds to the calling thread's looper, so ReaderTask kind 0 runs there 100 ms
        // later, after the seek bar below has already been set.
        new Handler().postDelayed(new ReaderTask(this, 0), 100L);
        this.activity.viewBinding.bottomBar.seekBar.setProgress(this.activity.currentPage);
    }

    @Override // android.webkit.WebViewClient
    public final void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
        // A ratio is stored only after the first call and with no saved position pending. Density
        // 2.0 and newScale 3.0 give 1.5, and equal values give exactly 1.0; in every other case
        // both flags are cleared and the ratio is reset.
        if (!this.firstLoad.booleanValue() && !this.activity.hasSavedPosition) {
            ReaderActivity readerActivity = this.activity;
            float density = readerActivity.displayDensity;
            if (newScale != density) {
                readerActivity.brightness2 = newScale / density;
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
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        ReaderActivity readerActivity = this.activity;
        String link = url;
        if (link.contains(readerActivity.bookSession.getBaseUrl())) {
            link = link.replace(readerActivity.bookSession.getBaseUrl(), "");
        }
        this.currentUrl = link;
        // Stripping the base URL leaves in-book requests as relative paths without "http"; the
        // jQuery host is passed through before the external test.
        if (link.contains("https://code.jquery.com/")) {
            return super.shouldInterceptRequest(webView, link);
        }
        // External links are handed to the activity instead of being loaded in the reader
        if (this.currentUrl.contains("http") || link.contains("mailto")) {
            // shouldInterceptRequest runs off the UI thread, so the dialog is posted to it.
            // An empty response keeps the WebView from loading the request itself.
            this.activity.runOnUiThread(new ReaderTask(this, 1));
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(webView, link);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String link = url;
        Logger2.trace();
        ReaderActivity readerActivity = this.activity;
        if (link.contains(readerActivity.bookSession.getBaseUrl())) {
            link = link.replace(readerActivity.bookSession.getBaseUrl(), "");
        }
        if (link.contains("http") || link.contains("mailto")) {
            ReaderActivity.showExternalLinkDialog(readerActivity, link);
            return true;
        }
        // Returning true on both paths means the WebView never navigates by itself for a clicked
        // link.
        return true;
    }
}
