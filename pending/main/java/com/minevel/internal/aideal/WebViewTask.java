package com.minevel.internal.aideal;

import android.webkit.WebView;

/**
 * Runs the start or stop handling of a web view on its owner, selected by {@code kind}.
 */
public final class WebViewTask implements Runnable {

    public final int kind;
    public final AiDealImpl owner;
    public final WebView view;

    public WebViewTask(AiDealImpl owner, WebView view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        // Kind 0 starts the web view on the owner. Any other value stops it, not only 1.
        switch (kind) {
            case 0:
                AiDealImpl.startWebViewNow(owner, view);
                break;
            default:
                AiDealImpl.stopWebViewNow(owner, view);
                break;
        }
    }
}
