/*
 * Checks both outcomes of the OAuth code sign-in. The first test lets SignedIn.asSeededUser()
 * perform a sign-in and inspects what it left: the session's user fields, an Android keystore
 * entry whose alias is built from the user id, and the borrow limit in the user preference store.
 * The second starts the servers, delivers a redirect carrying a code the server never issued to
 * OAuthRouterActivity, polls for the error dialog and confirms nobody is signed in.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.account.SessionManager;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.OAuthRouterActivity;

import java.security.KeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;
import start.SignedIn;
import start.StartCommand;

/** Sign-in (OAuth code flow): the code exchanged for a token, the user read, the device registered. */
@RunWith(AppTestRunner.class)
public class SignInTest {

    @Test
    public void signsInThroughTheAuthorizePageAndRegistersTheDeviceKey() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        assertTrue(session.isLoggedIn());
        assertEquals(SignedIn.USERNAME, session.user.email);
        assertEquals("Reader", session.user.nickName);
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore provider must be loaded with a null parameter before its aliases can
        // be queried.
        keys.load(null);
        assertTrue(keys.containsAlias("com.bratatro." + session.user.id));
        // A lending member: its lending profile's borrow limit is kept (個人帳戶's "/3").
        assertEquals(3, ((android.content.SharedPreferences) ((app.bookshelf.prefs.UserPreferenceStore) ((MooApplication) RuntimeEnvironment.getApplication())
                .appComponent.userPreferenceStoreProvider.get()).value).getInt("moobiz_borrow_reservation_limit", 10));
    }

    @Test
    public void aCodeTheServerRefusesShowsTheSignInError() throws Exception {
        StartCommand.startServers();
        ActivityController<OAuthRouterActivity> c = Robolectric.buildActivity(OAuthRouterActivity.class).setup();
        // Pausing and then delivering the redirect as a new intent mirrors the browser returning
        // to the running activity. The state is copied from the activity's own authorize URL, so
        // only the code differs from a real sign-in.
        c.pause().newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bookstorelogin://member.bookstore.example/oauth2/signin?code=not-issued&state="
                        + Uri.parse(c.get().buildAuthUrl()).getQueryParameter("state")))).resume();
        // The progress dialog shows first; the error comes as a message dialog.
        TextView message = null;
        // Polls up to 200 times at 50 ms, reading the latest dialog each round, because a progress
        // dialog comes first and only a dialog with an android.R.id.message view ends the loop. If
        // none arrives, message stays null and the assertion below throws.
        for (int i = 0; i < 200 && message == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        }
        assertEquals("登入失敗", message.getText().toString());
        // Taken from the application's component, since no seeded sign-in ran in this test.
        SessionManager session = (SessionManager) ((MooApplication) RuntimeEnvironment.getApplication())
                .appComponent.sessionManagerProvider.get();
        assertFalse(session.isLoggedIn());
    }
}
