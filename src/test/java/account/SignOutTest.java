/*
 * Signs the seeded user in, lets the launch sync fill the library, then signs out through the
 * account tab's button and confirmation dialog. A settings value written before sign-out proves
 * the preferences were cleared, and table counts prove USER_BOOKS and USER_DOCUMENTS were emptied.
 * idle() is the one pumping step used throughout, and count() reads the app's database file
 * directly.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.account.SessionManager;
import app.profile.UserFragment;

import com.bratatro.mooreader.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/** Sign-out from the account tab: the device is removed and the user's data wiped. */
@RunWith(AppTestRunner.class)
public class SignOutTest {

    @Test
    public void signOutWipesTheUsersBooksPrefsAndSession() throws Exception {
        SessionManager session = SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int i = 0; i < 600 && library.syncing; i++) {
            idle();
        }
        // The finished sync's five rows are the baseline that the wipe must take to zero.
        assertEquals(5, count("USER_BOOKS"));
        SharedPreferences settings = (SharedPreferences) library.settingsPrefs.value;
        // The value is written only so that reading null afterwards shows the sign-out cleared
        // these preferences.
        settings.edit().putString("CATEGORY_FILTER_TYPE_BOOK", "tag").apply();

        // Idling after selecting the tab lets the fragment transaction commit, so
        // findFragmentByTag can find the account fragment.
        library.selectTab(11);
        idle();
        UserFragment user = (UserFragment) library.getSupportFragmentManager().findFragmentByTag("user-view");
        user.binding.buttonForAction2.performClick();
        // The button opens a confirmation dialog; only its positive button starts the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out finishes asynchronously, so up to 100 rounds of 50 ms are allowed before the
        // checks.
        for (int i = 0; i < 100 && session.isLoggedIn(); i++) {
            idle();
        }
        assertFalse(session.isLoggedIn());
        assertEquals(0, count("USER_BOOKS"));
        assertEquals(0, count("USER_DOCUMENTS"));
        assertNull(settings.getString("CATEGORY_FILTER_TYPE_BOOK", null));
        // Once signed out the session reports an empty string, not null, as its access token.
        assertEquals("", session.getAccessToken());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("mooReaderDBv1.db").getPath(), null, 0);
        // The argument is pasted into the SQL as it stands, so callers pass a plain table name.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
