/*
 * Drives an OAuth authorization-code sign-in in a browser custom tab in two passes through
 * onResume, with session.tokenRefreshing marking which pass is running. The first pass sets the
 * flag and opens the authorize URL. A redirect that reaches this activity through onNewIntent
 * replaces the current intent, so the next pass sees its data. That pass checks the scheme and the
 * state, then exchanges the code on an IO thread through TokenRequestCallable and hands the
 * outcome to OAuthResultConsumer on the main thread; coming back without redirect data clears the
 * flags and closes the screen.
 */
package com.bratatro.mooreader.library;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.account.AccountHelper;
import app.account.SessionManager;
import app.oblanex.AuthManager;
import app.bridge.TaggedDelegate;
import callback.AuthResultHandler;
import app.views.ViewFinder;
import app.di.AppComponent;
import helpers.FragmentTransactions;
import app.bookshelf.db.BookshelfDao;
import logging.Logger2;
import network.TokenRequestCallable;
import app.bookshelf.prefs.UserPreferenceStore;
import app.sync.DownloadManager;
import errors.ErrorReporter;
import app.remote.ReaderUtils;

public class OAuthRouterActivity extends LibraryBaseActivity implements AuthResultHandler {

    /**
     * Set from the app_scheme string in onCreate and compared with the redirect's scheme; static,
     * so other classes read it too.
     */
    public static String appScheme;
    public OAuthTokenInfo tokenInfo;
    public TaggedDelegate binding;
    /**
     * Copied from the refreshOnly extra at the start of each first pass; false when the extra is
     * absent.
     */
    public boolean refreshOnly;
    public AuthManager authManager;
    public SessionManager session;
    public UserPreferenceStore tokenManager;

    public final String buildAuthUrl() {
        String deviceId = ReaderUtils.getDeviceId(this);
        QG qg = QG.getInstance(getApplicationContext());
        // The state is a small JSON object holding the device id and a user id; buildAuthUrl
        // rebuilds it on every call, and onResume relies on both builds being identical.
        String state = ErrorReporter.newBuilder("{\"device_id\":\"", deviceId, "\", \"minevel_userId\":\"")
                .append(qg.getMinevelId()).append("\"}").toString();
        Logger2.b();
        String query = "?lang=zh-TW&prompt=login&identity_provider=SSO&scope=aws.cognito.signin.user.admin+email+openid+phone+profile&response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=bookstorelogin://member.bookstore.example/oauth2/signin&state="
                + Base64.encodeToString(state.getBytes(), 11);
        Logger2.b();
        return FragmentTransactions.concat("https://idp.bookstore.example/oauth2/authorize", query);
    }

    public final void startAuthFlow() {
        Logger2.b();
        try {
            CustomTabsIntent build = new CustomTabsIntent.Builder().build();
            // Requests an ephemeral tab where the browser supports it, so the browser's stored
            // sign-in is not reused.
            build.intent.putExtra("androidx.browser.customtabs.extra.ENABLE_EPHEMERAL_BROWSING", true);

            Intent intent = build.intent;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setData(Uri.parse(buildAuthUrl()));

            startActivity(intent, build.startAnimationBundle);
        } catch (Exception e) {
            // A launch failure, for example no browser to handle the intent, is only printed;
            // tokenRefreshing stays true.
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = getLayoutInflater().inflate(R.layout.activity_oauth_router, null, false);
        // i tracks the id being looked up, so the exception names the missing view: if the button
        // exists but the web view does not, i holds R.id.oauth.
        int i = R.id.auth;
        Button button = (Button) ViewFinder.findViewByIdRecursive(inflate, R.id.auth);
        if (button != null) {
            i = R.id.oauth;
            WebView webView = (WebView) ViewFinder.findViewByIdRecursive(inflate, R.id.oauth);
            if (webView != null) {
                // The web view is only checked for presence; binding.target is read back as the
                // button below.
                binding = new TaggedDelegate((RelativeLayout) inflate, button, 3);
                setContentView((RelativeLayout) inflate);

                AppComponent appComponent = getAppComponent();
                this.bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
                this.loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
                this.authManager = appComponent.createSyncManager();
                this.session = (SessionManager) appComponent.sessionManagerProvider.get();
                AccountHelper accountHelper = (AccountHelper) appComponent.accountProvider.get();
                this.tokenManager = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
                // Assigned before onResume runs, which compares redirect schemes against it.
                appScheme = getString(R.string.app_scheme);

                ((Button) binding.target).setOnClickListener(new LibraryClickListener(this, 1));
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * The session holds the signed-in user by now: the library screen is told through the login
     * broadcast, limited to this package, and this screen closes.
     */
    public final void continueWithSavedUser() {
        showProgress(false);
        Intent intent = new Intent("android_oauth_login_broadcast");
        intent.setPackage("com.bratatro.mooreader.v2");
        // finish() only schedules the close, so the broadcast below is still sent.
        finish();
        sendBroadcast(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Logger2.b();
        super.onNewIntent(intent);
        // Replacing the intent lets the next onResume read the redirect's data and extras.
        setIntent(intent);
    }

    @Override
    public final void onResume() {
        // Cookies are cleared on every resume, before either pass runs.
        CookieManager.getInstance().removeAllCookies(new AuthValueCallback());
        super.onResume();
        if (!this.session.tokenRefreshing) {
            this.session.tokenRefreshing = true;
            this.refreshOnly = getIntent().getBooleanExtra("refreshOnly", false);
            startAuthFlow();
        } else if (getIntent().getData() == null) {
            showProgress(false);
            this.session.blockOverdueToken = false;
            this.session.tokenRefreshing = false;
            finish();
        } else {
            Uri data = getIntent().getData();
            Logger2.b();
            ReaderUtils.getDeviceId(this);
            Logger2.b();
            if (data != null) {
                try {
                    // Both the scheme and the state must match; on a mismatch nothing is sent and
                    // the screen stays open.
                    if (data.getScheme().equals(appScheme)
                            && Uri.parse(buildAuthUrl()).getQueryParameter("state").equals(data.getQueryParameter("state"))) {
                        showProgress(true);
                        data.toString();
                        Logger2.b();
                        String str = "grant_type=authorization_code" + "&code=" + Uri.encode(data.getQueryParameter("code")) + "&redirect_uri=" + "bookstorelogin://member.bookstore.example/oauth2/signin" + "&client_id=" + "YOUR_CLIENT_ID" + "&device_id=" + ReaderUtils.getDeviceId(this);
                        Logger2.b();
                        // subscribe passes the emitted result to consumer 0 and any error to
                        // consumer 1, both on the main thread.
                        Observable.fromCallable(new TokenRequestCallable(this, str, Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), 11), 4)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OAuthResultConsumer(this, 0), new OAuthResultConsumer(this, 1));
                    }
                } catch (Exception e) {
                    // A redirect with no scheme or no state makes the check above throw
                    // NullPointerException, which lands here and is only printed.
                    e.printStackTrace();
                }
            }
        }
    }
}
