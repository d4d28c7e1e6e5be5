package app.pagination;

import android.webkit.WebView;

/**
 * Receives a reflowable spine page built by PaginationTask and loads it into the reader's web
 * view. The base URL is the book server's root plus the directory of the spine item's href, so the
 * page's relative links resolve: "Text/ch1.xhtml" gives "http://localhost:<port>/Text/".
 */
public final class CancelClickListener implements SpineCallback {
    public final int kind;
    public final ReaderController controller;
    public final WebView view;
    public final String baseUrl;

    public CancelClickListener(ReaderController controller, WebView view, String baseUrl, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.view = view;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void appendContent(String content) {
        this.view.loadDataWithBaseURL(this.controller.annotationStore.getBaseUrl() + this.baseUrl, content, "text/html", "utf-8", null);
    }
}
