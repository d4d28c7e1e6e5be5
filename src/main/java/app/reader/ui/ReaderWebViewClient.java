/*
 * WebView client for reader pages. When a page finishes loading, it starts the page's JavaScript
 * for href, applies the current theme and records pageIndex as the current spine index. Mode 0
 * asks for the line direction instead when the writing mode is -1. Every other mode goes straight
 * to pagination. Every link navigation is intercepted: http and mailto links open the
 * external-link dialog, and all other links are dropped.
 */
package app.reader.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import org.json.JSONObject;

import logging.Logger2;

public final class ReaderWebViewClient extends WebViewClient {

    public final ReaderActivity reader;
    public final String href;
    public final int pageIndex;
    public final int mode;

    public ReaderWebViewClient(ReaderActivity reader, String href, int pageIndex, int mode) {
        this.mode = mode;
        this.reader = reader;
        this.href = href;
        this.pageIndex = pageIndex;
    }

    /**
     * JSON quoting yields a JavaScript string literal, and % is escaped because javascript: URLs
     * are percent-decoded.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "%25");
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0 -> {
                Logger2.trace();
                Logger2.trace();
                ReaderActivity activity = this.reader;
                String str = this.href;
                // A writing mode of -1 routes through getLineDirection rather than
                // paginationManager.
                if (activity.readerSettings2.getWritingModeValue() == -1) {
                    activity.webView.loadUrl("javascript:moo.getLineDirection(" + jsString(str) + ");");
                } else {
                    activity.webView.loadUrl("javascript:moo.paginationManager(" + jsString(str) + ");");
                }
                activity.applyTheme2(activity.readerSettings2.getThemeName());
                // The spine index is recorded only after the page has loaded.
                activity.currentSpineIndex2 = this.pageIndex;
            }
            default -> {
                Logger2.trace();
                Logger2.trace();
                ReaderActivity activity = this.reader;
                activity.webView.loadUrl("javascript:moo.paginationManager(" + jsString(href) + ");");
                activity.applyTheme2(activity.readerSettings2.getThemeName());
                activity.currentSpineIndex2 = this.pageIndex;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 0 -> Logger2.trace();
            default -> Logger2.trace();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (mode) {
            case 0 -> {
                Logger2.trace();
                ReaderActivity activity = this.reader;
                // Stripping the book's base URL keeps in-book links from matching the http check.
                // For example, base plus "ch2.xhtml" becomes "ch2.xhtml".
                if (str.contains(activity.bookSession.getBaseUrl())) {
                    str = str.replace(activity.bookSession.getBaseUrl(), "");
                }
                // The test matches "http" or "mailto" anywhere in the remaining string, not only
                // as a prefix.
                if (str.contains("http") || str.contains("mailto")) {
                    ReaderActivity.showExternalLinkDialog(activity, str);
                    return true;
                }
                // Returning true in both cases means the WebView never loads an intercepted URL
                // itself.
                return true;
            }
            default -> {
                Logger2.trace();
                ReaderActivity activity = this.reader;
                if (str.contains(activity.bookSession.getBaseUrl())) {
                    str = str.replace(activity.bookSession.getBaseUrl(), "");
                }
                if (str.contains("http") || str.contains("mailto")) {
                    ReaderActivity.showExternalLinkDialog(activity, str);
                    return true;
                }
                return true;
            }

        }
    }
}
