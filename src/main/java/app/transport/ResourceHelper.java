/*
 * Passes spine-item HTML to the WebView held in target, taking the base URL from the
 * ReaderController kept in obj, so relative links in the item resolve against that store's
 * location.
 */
package app.transport;

import android.webkit.WebView;

import app.pagination.ReaderController;
import app.pagination.SpineCallback;
import errors.ErrorReporter;

/**
 * The reader's spine callback (type 2): loads a spine item's HTML into the page's WebView, with
 * paused set adding the painter's load-finished signal.
 */
public final class ResourceHelper implements SpineCallback {
    public final int type;
    public final Object target;
    /**
     * appendContent casts obj back to ReaderController on each call, so obj must hold one by then.
     */
    public Object obj;
    public boolean paused;

    public ResourceHelper(ReaderController readerController, boolean z, WebView webView) {
        this.type = 2;
        this.obj = readerController;
        this.paused = z;
        this.target = webView;
    }

    @Override
    public final void appendContent(String str) {
        ReaderController readerController = (ReaderController) this.obj;
        if (this.paused) {
            WebView webView = (WebView) this.target;
            // The script markup is given to concat after str, not before it.
            String g = ErrorReporter.concat(str, "<script type='text/javascript'>painter.onLoadStructureFinished();</script>");
            // Both branches load as text/html in utf-8 with a null history URL; they differ only
            // in the markup they pass.
            webView.loadDataWithBaseURL(readerController.annotationStore.getBaseUrl(), g, "text/html", "utf-8", null);
            return;
        }
        WebView webView2 = (WebView) this.target;
        webView2.loadDataWithBaseURL(readerController.annotationStore.getBaseUrl(), str, "text/html", "utf-8", null);
    }
}
