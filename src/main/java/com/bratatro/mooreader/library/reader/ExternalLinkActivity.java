/*
 * Opens the URL from the launching Intent's "url" extra in a WebView with JavaScript and cookies,
 * including third-party cookies, enabled. A plain WebViewClient keeps followed links inside this
 * WebView instead of handing them to another app. The close view's click goes to
 * ActionClickListener code 17.
 */
package com.bratatro.mooreader.library.reader;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.bookshelf4.ActionClickListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public class ExternalLinkActivity extends LibraryBaseActivity {
  public static final int NONE = 0;
  public String url;
  public WebView webView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_external_link);
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // Requires the launching Intent to carry an extras bundle containing "url".
    url = bundle.getString("url");
    LinearLayout closeButton = findViewById(R.id.close);
    webView = findViewById(R.id.webview);
    // Cookie settings are applied before loadUrl, so the first request can already send and store
    // cookies.
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(url);
    closeButton.setOnClickListener(new ActionClickListener(this, 17));

  }
}
