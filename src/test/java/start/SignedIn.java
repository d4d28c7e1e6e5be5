package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.account.SessionManager;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.OAuthRouterActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * "Signed in as the seeded user" for tests, through the app's own sign-in path: the sign-in screen
 * (OAuthRouterActivity, as the account tab's login opens it) opens the authorize page, the user's
 * part in the browser is played against the stand-in (the seeded account submitted, its redirect
 * with the code taken), the redirect is delivered to the screen as the system would, and the app
 * exchanges the code, reads the user, registers the device and saves the session.
 */
public final class SignedIn {
    public static final String USERNAME = "reader@example.com";
    public static final String PASSWORD = "moo-reader-1";

    private SignedIn() {
    }

    /** Signs in and returns the app's session, which then holds the user. */
    public static SessionManager asSeededUser() throws Exception {
        return as(USERNAME, PASSWORD);
    }

    /** Signs in as the seeded store member (not a lending member), who is in the user's family. */
    public static SessionManager asStoreMember() throws Exception {
        return as("member@example.com", "moo-member-1");
    }

    /** The redirect the authorize page gives for an account, or null when it refuses it. */
    public static String authorize(String authorizeUrl, String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return c.getHeaderField("Location");
    }

    static SessionManager as(String username, String password) throws Exception {
        StartCommand.startServers();
        ActivityController<OAuthRouterActivity> c = Robolectric.buildActivity(OAuthRouterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OAuthRouterActivity.class).putExtra("refreshOnly", false)).setup();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String redirect = authorize(page.getDataString(), username, password);
        if (redirect == null) {
            throw new IllegalStateException("the authorize page refused " + username);
        }
        c.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).resume();
        SessionManager session = (SessionManager) ((MooApplication) RuntimeEnvironment.getApplication())
                .appComponent.sessionManagerProvider.get();
        for (int i = 0; i < 600 && !c.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!session.isLoggedIn()) {
            throw new IllegalStateException("sign-in did not finish");
        }
        return session;
    }
}
