/*
 * Runs a full-text search script in a WebView: mode 0 calls fts.searchKeyword, and any other mode
 * calls fts.searchImage, each with the keyword, token and result count.
 */
package app.pagination;

import android.webkit.WebView;

public final class SearchScriptRunnable implements Runnable {
    public final int mode;
    public final String keyword;
    public final int resultCount;
    public final String token;
    public final WebView webView;

    public SearchScriptRunnable(WebView wv, String keyword, String token, int resultCount, int mode) {
        this.mode = mode;
        this.webView = wv;
        this.keyword = keyword;
        this.token = token;
        this.resultCount = resultCount;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // keyword must be Base64 of UTF-8 text; atob, escape and decodeURIComponent turn
                // it back into a Unicode string in the page. The script's result is discarded, and
                // evaluateJavascript has to be called on the UI thread.
                this.webView.evaluateJavascript("fts.searchKeyword(decodeURIComponent(escape(atob('" + this.keyword + "'))), '" + this.token + "'," + this.resultCount + ");", null);
                return;
            default:
                this.webView.evaluateJavascript("fts.searchImage(decodeURIComponent(escape(atob('" + this.keyword + "'))), '" + this.token + "'," + this.resultCount + ");", null);
                return;
        }
    }
}
