/*
 * Keeps the reader WebView on its loaded page. After a load while the navigator has pendingLoad
 * set, it syncs the page index and reapplies the theme named in readerSettings2. It also records
 * each new zoom scale in the navigator's scrollRatio, which ReaderTouchListener divides touch
 * positions by.
 */
package app.reader.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratatro.mooreader.library.reader.SpineNavigator;

/** 阅读 WebView 客户端 */
public final class ReaderWebViewClient2 extends WebViewClient {
    /** true until the first scale change has been seen */
    public Boolean firstScale;

    public final SpineNavigator reader;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for every URL stops the WebView from following links itself.
        return true;
    }

    public ReaderWebViewClient2(SpineNavigator reader) {
        super();
        firstScale = true;
        this.reader = reader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (reader.pendingLoad) {
            reader.activity.syncPageIndex();
            reader.activity.applyTheme2(reader.activity.readerSettings2.getThemeName());
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (firstScale) {
            firstScale = false;
        }
        reader.scrollRatio = newScale;
    }

}
