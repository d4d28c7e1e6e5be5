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

    /** After the sign-in's result the user's sync keeps the shelf list's last change as the last sync, which the shelf menu shows. */
    @Test
    public void signingInKeepsTheShelfsLastChangeAsTheLastSync() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = launchedAndSynced();
        library.onActivityResult(2, -1, null); // the sign-in screen's result
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String last = library.database.userStatus.getLastSync();
        assertTrue(last, last.matches("\\d{4}-\\d\\d-\\d\\dT[0-9:]+Z"));
    }

    @Test
    public void anUnsentDocumentHighlightIsSentOnce() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = launchedAndSynced();
        // Made in the reader while offline: stored unsent, as the reader stores it.
        com.bratatro.mooservice.model.MooHighlight made = new com.bratatro.mooservice.model.MooHighlight();
        made.id = "h1";
        made.reading.id = "doc31";
        made.dataState = 1;
        made.locators.location = "/6/2!/4/2,/1:0,/1:7";
        made.locators.mid = "Meeting";
        library.database.highlights.insertHighlight(made);
        int before = standin.StandIns.requests().size();
        launchedAndSynced(); // the next launch's sync sends it
        launchedAndSynced(); // and the one after sends nothing
        assertEquals(1, standin.StandIns.requests().subList(before, standin.StandIns.requests().size())
                .stream().filter("POST /store/v3/me/documents/31/doc_highlights"::equals).count());
    }

    /** A document of another user who signed in on this device before keeps its contents through this user's sync. */
    @Test
    public void anotherUsersDocumentKeepsItsContents() throws Exception {
        SignedIn.asSeededUser();
        SQLiteDatabase db = launchedAndSynced().database.dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO USER_DOCUMENTS (USER_ID, BOOK_ID, IS_CLOUD_AVAILABLE) VALUES ('u0', 'doc7', 1)");
        db.execSQL("INSERT INTO BOOK_NAVPOINTS (BOOK_ID, NAVPOINT_ID, NAVPOINT_TITLE) VALUES ('doc7', 'n1', 'Agenda')");
        launchedAndSynced();
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "BOOK_NAVPOINTS", "BOOK_ID = ?", new String[] {"doc7"}));
    }

    /** A bookmark deleted here that the server no longer has (its DELETE answers 404) leaves the store at the next sync. */
    @Test
    public void aDeletedBookmarkTheServerNoLongerHasIsDroppedAtTheNextSync() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = launchedAndSynced();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mooReaderDBv1.db").getPath(), null, 0);
        com.bratatro.mooservice.model.MooBookmark gone = new com.bratatro.mooservice.model.MooBookmark();
        gone.id = "bm404";
        try (Cursor c = db.rawQuery("SELECT READING_ID FROM USER_READING WHERE READING_ID NOT LIKE 'doc%'", null)) {
            c.moveToFirst();
            gone.reading.id = c.getString(0);
        }
        gone.dataState = 3;
        library.database.bookmarks.insertBookmark(gone);
        launchedAndSynced();
        assertEquals(0, count(db, "USER_BOOKMARKS WHERE BOOKMARK_ID = 'bm404'"));
    }

    /** An audiobook the server no longer lists leaves with its pins at the next sync. */
    @Test
    public void anAudiobookTheServerNoLongerListsLeavesWithItsPins() throws Exception {
        SignedIn.asSeededUser();
        LibraryActivity library = launchedAndSynced();
        SQLiteDatabase db = library.database.dbHelper.getWritableDatabase();
        String user = library.database.userId;
        db.execSQL("INSERT INTO USER_BOOKS (ITEM_ID, BOOK_ID, PRODUCT_TYPE, USER_ID) VALUES ('b9', 'b9', 'audiobook', ?)", new Object[] {user});
        db.execSQL("INSERT INTO USER_PLAYBACK (READING_ID, BOOK_ID, USER_ID) VALUES ('pb9', 'b9', ?)", new Object[] {user});
        db.execSQL("INSERT INTO USER_AUDIOBOOK_PINS (PLAYBACK_ID, PIN_ID, USER_ID) VALUES ('pb9', 'p9', ?)", new Object[] {user});
        launchedAndSynced();
        assertEquals(0, count(db, "USER_BOOKS WHERE BOOK_ID = 'b9'"));
        assertEquals(0, count(db, "USER_AUDIOBOOK_PINS WHERE PIN_ID = 'p9'"));
    }

    private static LibraryActivity launchedAndSynced() throws Exception {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int i = 0; i < 600 && library.syncing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return library;
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
