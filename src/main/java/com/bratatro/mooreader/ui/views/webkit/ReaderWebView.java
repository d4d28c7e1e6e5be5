/*
 * Reader view built on ApiProvider that passes each scroll change to an optional
 * PageStateListener. It turns lists of MooCFI into a JSONArray of id/cfi objects. It calls page
 * JavaScript by loading javascript: URLs.
 */
package com.bratatro.mooreader.ui.views.webkit;

import web.ApiProvider;

import app.paging.PageStateListener;

import android.content.Context;
import android.util.AttributeSet;

import com.bratatro.mooservice.epub.MooCFI;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The webview for showing books.
 */

public class ReaderWebView extends ApiProvider {

  public ReaderWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Told of every scroll with the new horizontal and vertical offsets (the reader's scroll layout keeps the latter). */
  public PageStateListener onScrollChangedCallback;

  public final void setOnScrollChangedCallback(PageStateListener callback) {
    this.onScrollChangedCallback = callback;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // With no listener set, scrolls are handled only by the superclass.
    if (onScrollChangedCallback != null) {
      onScrollChangedCallback.setPenSize(l, t);
    }
  }

  /**
   * Every element must be a MooCFI, because the cast sits outside the try. An entry whose put
   * fails is skipped. An empty list gives an empty array.
   */
  public static JSONArray toJsonArray(ArrayList list) {
    JSONArray jsonArray = new JSONArray();

    for (Iterator it = list.iterator(); it.hasNext(); ) {
      MooCFI cfi = (MooCFI) it.next();
      try {
        JSONObject data = new JSONObject();
        data.put("id", cfi.annotationId);
        data.put("cfi", cfi.cfi);
        jsonArray.put(data);
      } catch (Exception e) {
      }
    }

    return jsonArray;
  }

  // Calls a JavaScript function with every argument passed as a quoted string.
  public final void callJavascript(String prefixFun, Object... params) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object o : params) {
      if (!first) {
        sb.append(", ");
      } else {
        first = false;
      }
      // Backslashes are escaped first, so the ones added for quotes and line breaks are not
      // doubled. Each param must be non-null. Example: callJavascript("f", "it's", 3) loads
      // javascript:f('it\'s', '3').
      String escaped = o.toString()
          .replace("\\", "\\\\")
          .replace("'", "\\'")
          .replace("\n", "\\n")
          .replace("\r", "\\r");
      String str = "'" + escaped + "'";
      sb.append(str);
    }

    loadUrl("javascript:" + prefixFun + "(" + sb.toString() + ")");
  }

  @Override
  public final void onWindowVisibilityChanged(int visibility) {
    // Hidden states are not passed on.
    if (GONE != visibility && INVISIBLE != visibility) {
      super.onWindowVisibilityChanged(visibility);
    }
  }

}
