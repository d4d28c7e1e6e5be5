/*
 * Immutable holder pairing a web view with a spine index and a page index.
 */
package app.pagination;

import android.webkit.WebView;

public final class SpineViewState {
  public final WebView webView;
  public final int spineIndex;
  public final int pageIndex;

  public SpineViewState(WebView webView, int spineIndex, int pageIndex) {
    this.webView = webView;
    this.spineIndex = spineIndex;
    this.pageIndex = pageIndex;
  }
}
