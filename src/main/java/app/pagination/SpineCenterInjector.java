/*
 * Wraps the content in a JSON object under content_center_0 and evaluates a script call that
 * passes this object and spineIndex to the loaded page.
 */
package app.pagination;

import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends spine content to the web view through appendSpineCenter.
 */
public final class SpineCenterInjector implements SpineCallback {
  public final WebView webView;
  public final int spineIndex;

  public SpineCenterInjector(WebView webView, int spineIndex) {
    this.webView = webView;
    this.spineIndex = spineIndex;
  }

  @Override public void appendContent(String content) {
    JSONObject json = new JSONObject();
    try {
      // JSON encoding escapes quotes and line breaks so the HTML can sit inside the script text;
      // if put fails, the call still runs with an empty object.
      json.put("content_center_0", content);
    } catch (JSONException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    String jsCommand = "javascript:" + "appendSpineCenter(" + json.toString() + "," + spineIndex + ")" + ";";
    webView.evaluateJavascript(jsCommand, null);
  }
}
