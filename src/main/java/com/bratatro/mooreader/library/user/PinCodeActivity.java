/*
 * Opens the URL passed in the "scannedUrl" extra in a WebView, after reading the session from the
 * application component. It enables JavaScript and hands page events to PinCodeWebViewClient. It
 * also changes the user agent and adds a bearer Authorization header only for the two accepted URL
 * prefixes; other URLs load with no extra headers.
 */
package com.bratatro.mooreader.library.user;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.dispatch.KindDispatcher;
import app.di.AppComponent;
import app.profile.PinCodeWebViewClient;
import app.support.ReaderUtils;
import app.sync.DownloadManager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PinCodeActivity extends LibraryBaseActivity {

    public KindDispatcher binding;

    public SessionManager user;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent component = getAppComponent();
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        user = (SessionManager) component.sessionManagerProvider.get();
        View view = getLayoutInflater().inflate(R.layout.activity_pin_code, null, false);
        // This WebView is the only required view; if it is absent, a NullPointerException names
        // its id.
        WebView webView = (WebView) ReaderUtils.findChildViewById(view, R.id.activity_pin_code_web_view);
        if (webView == null) {
            String resourceName = view.getResources().getResourceName(R.id.activity_pin_code_web_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        RelativeLayout root = (RelativeLayout) view;
        binding = new KindDispatcher(root, webView);
        setContentView(root);

        String deviceCode = getIntent().getExtras().getString("scannedUrl");
        // With no session, the token falls back to an empty string.
        String accessToken = user != null ? user.user.accessToken : "";

        ((WebView) binding.target).setWebViewClient(new PinCodeWebViewClient(this));
        ((WebView) binding.target).getSettings().setJavaScriptEnabled(true);
        String ua = ((WebView) binding.target).getSettings().getUserAgentString();
        // replace removes every "wv" substring from the agent, not only the first, and the changed
        // agent applies to later loads of this WebView.
        ua = ua.replace("wv", "");
        ((WebView) binding.target).getSettings().setUserAgentString(ua);

        // Stays empty unless the prefix check passes, so loadUrl then sends no extra headers.
        Map<String, String> extraHeaders = new HashMap<>();
        // The account's token goes only to the service's own sign-in pages.
        if (deviceCode.startsWith("https://qr.example/") || deviceCode.startsWith("https://short.example/")) {
            extraHeaders.put("Authorization", "Bearer " + accessToken);
        }
        ((WebView) binding.target).loadUrl(deviceCode, extraHeaders);
    }
}
