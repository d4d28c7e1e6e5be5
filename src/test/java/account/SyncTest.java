package account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bratatro.mooreader.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;
import start.SignedIn;

/** The full library sync after sign-in, as LibraryActivity starts it at launch, and again from the overview's sync button. */
@RunWith(AppTestRunner.class)
public class SyncTest {

    @Test
    public void launchAfterSignInSyncsTheLibraryDown() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(library.syncing);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mooReaderDBv1.db").getPath(), null, 0);
        // The seed's four library items (one the magazine issue) and one media item, its document, tag link, marathon
        // with two books, and the daily goal from the dashboard.
        assertEquals(5, count(db, "USER_BOOKS"));
        assertEquals(1, count(db, "USER_DOCUMENTS"));
        assertEquals(1, count(db, "TAGGED_LIBRARY_ITEM"));
        assertEquals(2, count(db, "MARATHON_LIBRARY_ITEM"));
        assertEquals(1, count(db, "USER_PLAYBACK"));
    }

    @Test
    public void theOverviewsSyncButtonSyncsAgain() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        library.selectTab(21);
        shadowOf(Looper.getMainLooper()).idle();
        app.bookshelf4.DashboardFragment overview = null;
        for (androidx.fragment.app.Fragment f : library.getSupportFragmentManager().getFragments()) {
            overview = f instanceof app.bookshelf4.DashboardFragment ? (app.bookshelf4.DashboardFragment) f : overview;
        }
        ((android.view.View) overview.binding.iconImage).performClick();
        assertTrue(library.syncing);
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(library.syncing);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mooReaderDBv1.db").getPath(), null, 0);
        assertEquals(5, count(db, "USER_BOOKS"));
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
