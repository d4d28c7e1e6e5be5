/*
 * Runnable that draws a TTS highlight (mode 0) or removes one (any other mode) in a WebView by
 * running a JavaScript call.
 */
package app.sync;

import android.webkit.WebView;

public final class TtsHighlightRunnable implements Runnable {
    public final int mode;
    public final WebView webView;
    public final String highlightId;

    public TtsHighlightRunnable(int mode, WebView webView, String highlightId) {
        this.mode = mode;
        this.webView = webView;
        this.highlightId = highlightId;
    }

    @Override
    public final void run() {
        String action;

        switch (this.mode) {
            case 0:
                action = "drawTTSHighlight";
                break;
            default:
                action = "removeTTSHighlight";
                break;
        }

        // The id is inserted unquoted, so the page reads it as a JavaScript expression: id 42
        // gives javascript:drawTTSHighlight(42);.
        String js = "javascript:" + action + "(" + this.highlightId + ");";
        this.webView.loadUrl(js);
    }
}
