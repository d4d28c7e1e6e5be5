/*
 * Launches the library with a signed-in seeded user whose stored tokens have just been
 * overwritten, and checks how the session recovers. Each test gets the user from
 * SignedIn.asSeededUser(), replaces tokens through onTokenReset, then calls launch(), which builds
 * LibraryActivity and pumps the main looper until its syncing flag clears. The first test expects
 * both tokens to have changed and the library rows to be stored. The second expects a dialog whose
 * positive button starts OAuthRouterActivity with refreshOnly set. count() reads the app's
 * database file directly.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.account.SessionManager;
import app.support.ReaderUtils;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.OAuthRouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/** Keeping the session alive: a 401 refreshes the token; a refused refresh asks for a new sign-in. */
@RunWith(AppTestRunner.class)
public class SessionTest {

    @Test
    public void aRejectedAccessTokenIsRefreshedAndTheSyncGoesOn() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        // Captured before the reset so that a rotated refresh token can be told apart from the
        // seeded one afterwards.
        String refresh = session.getRefreshToken();
        // Only the access token is overwritten here, so the launch sync has to obtain a new one
        // before it can finish.
        session.onTokenReset("expired-token", null, ReaderUtils.getNowGmtIso(), 3600);
        LibraryActivity library = launch();
        assertFalse(library.syncing);
        assertNotEquals("expired-token", session.getAccessToken());
        assertNotEquals(refresh, session.getRefreshToken());
        // Five rows is what the completed launch sync stores for the seeded user, so this shows
        // the sync carried on after the refresh instead of stopping at the rejection.
        assertEquals(5, count());
    }

    @Test
    public void aRefusedRefreshShowsTheExpiredDialogWhichOpensTheSignIn() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        // Both tokens are overwritten, so the refresh the sync attempts presents a refresh token
        // the server refuses.
        session.onTokenReset("expired-token", "revoked-refresh", ReaderUtils.getNowGmtIso(), 3600);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Other activities may have been started during launch, so the recorded starts are drained
        // one by one until OAuthRouterActivity appears or none are left; a null result then fails
        // the next assertion.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !OAuthRouterActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        // The default of false means a start without the extra fails as well.
        assertEquals(true, next.getBooleanExtra("refreshOnly", false));
    }

    /**
     * Polls up to 600 times at 50 ms (about 30 s) while syncing, then runs ten more rounds so that
     * work queued after the flag clears still reaches the main thread before the assertions.
     */
    private static LibraryActivity launch() throws InterruptedException {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The sleep lets the sync's background threads progress; idle() runs what they posted to
        // the main looper.
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return library;
    }

    private static int count() {
        // Flags 0 opens the app's own database file read-write, so the count reflects what the
        // sync stored.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("mooReaderDBv1.db").getPath(), null, 0);
        try (android.database.Cursor c = db.rawQuery("SELECT count(*) FROM USER_BOOKS", null)) {
            // count(*) always yields exactly one row, so moving to the first row is enough.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
