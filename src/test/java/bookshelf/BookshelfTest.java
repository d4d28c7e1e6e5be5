/*
 * Robolectric tests that sign the seeded user in with Shelf.signedIn and then drive
 * LibraryActivity's bookshelf. They switch shelf types, tap covers and filters by their shown
 * text, and check the shown fragment, dialogs, toasts, popups and started intents. Each test
 * starts a fresh signed-in activity whose sync fills the database, so the titles and counts it
 * asserts come from that seeded data. A few tests rewrite database rows or device stats before
 * acting. Shelf.settle idles the main looper in 50 ms steps and returns silently when its
 * condition never holds, so each wait is followed by its own assertion.
 */
package bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.audiobook.ui.AudiobookFragment;
import app.bookshelf.BratatroBooksFragment;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf2.BratatroGroupsFragment;
import app.bookshelf3.TagFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The bookshelf tab after the sync: the shelves, their rows from the DB. */
@RunWith(start.AppTestRunner.class)
public class BookshelfTest {

    @Test
    public void syncedBooksFillTheShelfAndEveryShelfTypeOpens() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        // Parallel to types: shelves[i] is the fragment class expected once types[i] is set. Both
        // arrays have 7 entries, and two pairs of type values share a fragment class.
        Class<?>[] shelves = {BratatroGroupsFragment.class, BratatroGroupsFragment.class, TagFragment.class,
                AudiobookFragment.class, DocumentFragment.class, BratatroBooksFragment.class, BratatroBooksFragment.class};
        int[] types = {7, 9, 4, 8, 1, 2, 0};
        for (int i = 0; i < types.length; i++) {
            // Each switch is followed by a fixed 1.5 s settle, 30 rounds of 50 ms, because no flag
            // marks the swap as done.
            activity.setBookshelfType(types[i]);
            Shelf.settle();
            Fragment shown = activity.navigator.getCurrentFragment();
            assertEquals(shelves[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
        // The cast holds only because the loop ends on type 0, whose BratatroBooksFragment is
        // shown and is checked as such inside the loop.
        BaseBookshelfFragment books = (BaseBookshelfFragment) activity.navigator.getCurrentFragment();
        List<String> texts = achievement.AchievementTestBase.texts(books.getView());
        assertTrue(texts.contains("春日的雨"));
        assertTrue(texts.contains("紅屋頂上的貓"));
        // The count line must match the three books the sync stored for the seeded user.
        assertTrue(texts.contains("共 3 本"));
    }

    @Test
    public void anArchivedAudiobookOnTheAudiobooksShelfAsksToUnarchiveFirst() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        activity.setBookshelfType(8);
        Shelf.settle();
        // The archive flag is written after the shelf has loaded, so the tap must read it from the
        // database rather than from the rows already on screen.
        activity.database.dbHelper.getWritableDatabase().execSQL("update USER_PLAYBACK set ARCHIVE = 1 where BOOK_ID = ?", new Object[] {"b3"});
        // Shelf.tap climbs from the matching text view to its nearest clickable ancestor, or does
        // an item click when a list holds it, and throws if nothing shown has the exact text.
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "夏夜有聲");
        Shelf.settle();
        assertTrue(Shelf.dialogTexts().contains("這本書已封存，請先取消封存"));
    }

    @Test
    public void tappingACoverDownloadsItTheNextTapOpensTheReaderAndTheNextLaunchContinuesIt() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        // App settings' "continue reading" switch is on.
        activity.getSharedPreferences("user", 0).edit().putBoolean("is_continue_reading", true).commit();
        // This test writes the preference with commit, which is synchronous, so it is stored
        // before the relaunch further down reads it.
        activity.setBookshelfType(0);
        Shelf.settle();
        app.sync.DownloadManager downloads = activity.bookStore;
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
        // The wait needs both conditions: the book on disk and the download queue empty. The first
        // tap only downloads, and the second tap opens the book only once the download has
        // finished.
        Shelf.settle(() -> downloads.isDownloaded("b1") && downloads.activeDownloads.isEmpty());
        assertTrue(downloads.isDownloaded("b1"));
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call
        // returns the intent started after it.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.bratatro.mooreader.library.reader.ReaderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b1", opened.getStringExtra("BOOK_ID"));
        // The reader opens the downloaded copy (the licence's key decrypts it) on its first chapter, or on the one
        // the stand-in's reading of it holds (reader tests in the same JVM move it).
        com.bratatro.mooreader.library.reader.ReaderActivity reader =
                Robolectric.buildActivity(com.bratatro.mooreader.library.reader.ReaderActivity.class, opened).setup().get();
        // The reader builds its web view and loads the page asynchronously, so the test waits for
        // both before reading the loaded data.
        Shelf.settle(() -> reader.webView != null && org.robolectric.Shadows.shadowOf(reader.webView).getLastLoadDataWithBaseURL() != null);
        String page = org.robolectric.Shadows.shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("窗外的雨停了") || page.contains("蟬聲退去之後") || page.contains("一封沒有署名的信"));
        // The next launch opens the book the reader had open.
        LibraryActivity relaunched = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The relaunched activity runs its own sync and startup, so the reader intent is not
        // necessarily the first one it starts.
        Shelf.settle();
        // Drains started intents until one carries BOOK_ID. If none does, opened ends null and the
        // assertion below throws instead of comparing.
        do { // (what else the launch starts comes first)
            opened = org.robolectric.Shadows.shadowOf(relaunched).getNextStartedActivity();
        } while (opened != null && opened.getStringExtra("BOOK_ID") == null);
        assertEquals("b1", opened.getStringExtra("BOOK_ID"));
    }

    @Test
    public void aPickedFileIsUploadedToTheDocumentsShelf() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        // The shelf's upload sheet, its first entry (a file).
        app.reader.ui.ItemPickerSheet sheet = Shelf.documentsUploadSheet(activity);
        Shelf.tap(sheet.getDialog().getWindow().getDecorView(), sheet.items[0]);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker;
        // The file tap may start other activities for result first, so the loop skips them until
        // the picker's request code appears. It would throw once the queue returns null.
        do {
            picker = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        } while (picker.requestCode != 59230);
        assertEquals("android.intent.action.OPEN_DOCUMENT", picker.intent.getAction());
        // The picker hands back a text file.
        java.io.File file = new java.io.File(activity.getFilesDir(), "temp/Field Notes.txt");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "Notes from the field.".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, "com.bratatro.mooreader.v2.provider", file);
        // Hands the result back as if the picker returned it, matched to the request by the intent
        // it was started with.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
        // The upload runs off the main thread, so the test waits until the file name shows on the
        // documents shelf.
        Shelf.settle(() -> achievement.AchievementTestBase.texts(activity.navigator.getCurrentFragment().getView()).contains("Field Notes.txt"));
        assertTrue(achievement.AchievementTestBase.texts(activity.navigator.getCurrentFragment().getView()).contains("Field Notes.txt"));
    }

    @Test
    public void aFullDeviceOrABookNotOwnedStartsNoDownload() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        activity.setBookshelfType(0);
        Shelf.settle();
        // No room left: the cover tap is refused with the storage message.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 0, 0);
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "紅屋頂上的貓");
        Shelf.settle();
        assertEquals(activity.getString(2131820892), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused tap must neither queue the download nor leave a file behind.
        assertFalse(activity.bookStore.activeDownloads.containsKey("b2"));
        assertFalse(activity.bookStore.isDownloaded("b2"));
        // A book that is not on the user's shelf (opened from elsewhere) stops at the buy prompt.
        com.bratatro.mooreader.Classes.MooBookItem notMine = new com.bratatro.mooreader.Classes.MooBookItem();
        // Only bookId is set. b6 is not among the synced books, so openBook must stop before any
        // download or reader.
        notMine.bookId = "b6";
        activity.openBook(notMine);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(achievement.AchievementTestBase.texts(prompt.getWindow().getDecorView()).contains("購買"));
    }

    @Test
    public void aTagCreatedOnTheTagsShelfIsListed() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        activity.setBookshelfType(4);
        Shelf.settle();
        TagFragment tags = (TagFragment) activity.navigator.getCurrentFragment();
        // The "+" icon asks for a name; an empty one is refused.
        ((android.view.View) tags.views.headerBinding).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Submitting with the name field untouched, which is empty, must bring up the refusal text
        // in the latest dialog.
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Shelf.settle();
        assertTrue(achievement.AchievementTestBase.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("請輸入標籤名稱"));
        ((android.view.View) tags.views.headerBinding).performClick();
        ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(2131296869)).setText("旅行");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The new tag is saved and listed asynchronously, so the test waits for its name in the
        // fragment's view.
        Shelf.settle(() -> achievement.AchievementTestBase.texts(tags.getView()).contains("旅行"));
        assertTrue(achievement.AchievementTestBase.texts(tags.getView()).contains("旅行"));
    }

    @Test
    public void theSerialsShelfsFilterKeepsTheChosenState() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        // The same type value that mapped to BratatroGroupsFragment in the first test.
        activity.setBookshelfType(9);
        Shelf.settle();
        assertTrue(Shelf.texts(activity.navigator.getCurrentFragment()).contains("城市閱讀"));
        // 城市閱讀 is still coming out: the finished ones hide it, all of them show it again.
        for (String state : new String[] {"已完結", "全部"}) {
            Shelf.tap(activity.navigator.getCurrentFragment().getView(), "篩選");
            // Each round opens the filter, picks a state in its popup, then confirms with the
            // popup's filter button.
            Shelf.tap(Shelf.popup(), state);
            Shelf.popup().findViewById(com.bratatro.mooreader.R.id.filter_icon_button).performClick();
            Shelf.settle();
            // Worked through both rounds: after "已完結" the title must be absent (expected false),
            // and after "全部" it must be back (expected true).
            assertEquals(state.equals("全部"), Shelf.texts(activity.navigator.getCurrentFragment()).contains("城市閱讀"));
        }
    }
    @Test
    public void theCategoryFilterListsTheShelfsCategoriesAndFiltersByOne() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        activity.setBookshelfType(0);
        Shelf.settle();
        // The id may sit on a child that takes no clicks, so the loop below climbs to the first
        // clickable ancestor, as a touch would reach it.
        android.view.View filter = activity.navigator.getCurrentFragment().getView().findViewById(com.bratatro.mooreader.R.id.moocategoryfilter_button); // 全部
        while (!filter.isClickable()) {
            filter = (android.view.View) filter.getParent();
        }
        filter.performClick();
        Shelf.settle();
        List<String> choices = achievement.AchievementTestBase.texts(Shelf.popup());
        // Category counts 2 and 1 add up to the three books on the shelf. The list is the failure
        // message so a mismatch shows the real entries.
        assertTrue(choices.toString(), choices.containsAll(List.of("小說 (2)", "雜誌 (1)")));
        Shelf.tap(Shelf.popup(), "小說 (2)");
        Shelf.settle();
        List<String> texts = Shelf.texts(activity.navigator.getCurrentFragment());
        // Filtering by the two-book category must drop the count to two and hide the one issue
        // outside it.
        assertTrue(texts.toString(), texts.contains("共 2 本") && !texts.contains("城市閱讀 第1期"));
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "清除篩選");
        Shelf.settle();
        // Clearing the filter restores the full count of three.
        assertTrue(Shelf.texts(activity.navigator.getCurrentFragment()).contains("共 3 本"));
    }

    @Test
    public void thePublisherFilterOpensWhenABookHasNoPublisher() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        activity.setBookshelfType(0);
        Shelf.settle();
        // A book with no publisher groups under a null name (FilterPopup.toFilterItems, mend of FilterPopup).
        activity.database.dbHelper.getWritableDatabase().execSQL("update USER_BOOKS set BOOK_PUBLISHER = null where BOOK_ID = ?", new Object[] {"b1"});
        // By this point b1's publisher has been set to null in the database, and opening the
        // filter must still succeed.
        android.view.View filter = activity.navigator.getCurrentFragment().getView().findViewById(com.bratatro.mooreader.R.id.moocategoryfilter_button);
        while (!filter.isClickable()) {
            filter = (android.view.View) filter.getParent();
        }
        filter.performClick();
        Shelf.settle();
        // Switches the open filter popup to its publisher list, and the popup is read again
        // afterwards.
        Shelf.tap(Shelf.popup(), "出版社");
        Shelf.settle();
        List<String> choices = achievement.AchievementTestBase.texts(Shelf.popup());
        // Matches by prefix because the count after the publisher name depends on how many books
        // kept it once b1 lost its publisher.
        assertTrue(choices.toString(), choices.stream().anyMatch(c -> c.startsWith("Moo Press (")));
    }
}
