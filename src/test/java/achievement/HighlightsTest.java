/*
 * Exercises the highlight screens under Robolectric against the seeded book 春日的雨, whose reading
 * rb1 holds highlight hl1 first and one more after it. One path lists the books and highlights,
 * edits a note and deletes a highlight, with the result read back from the server API. Another
 * checks the row layout. Others share a highlight as a picture or as text, and export the book's
 * highlights as CSV. The last opens the reader once the book is downloaded. Activities are opened
 * from the intents the previous screen started, so extras flow as they would in the app.
 */
package achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.AnnotationDialog;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import highlights.HighlightViewHolder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;

/** My highlights by book, and one book's highlights: a note edited and a highlight deleted on the server. */
@RunWith(AppTestRunner.class)
public class HighlightsTest extends AchievementTestBase {

    @Test
    public void myHighlightsListsTheBooksWithHighlights() {
        List<String> shown = texts(open(MyHighlightsActivity.class, new Intent()));
        assertTrue(shown.contains("春日的雨"));
        assertTrue(shown.contains("2"));
        // A seeded title with no highlights must be left out of the by-book list.
        assertFalse(shown.contains("紅屋頂上的貓"));
    }

    @Test
    public void bookHighlightsEditANoteAndDeleteAHighlight() throws Exception {
        // The reading id rb1 in these extras is also the id the server lookups below use.
        Intent intent = new Intent().putExtra("bookTitle", "春日的雨").putExtra("bookId", "b1").putExtra("readingId", "rb1");
        BookHighlightsActivity book = open(BookHighlightsActivity.class, intent);
        List<String> shown = texts(book);
        assertTrue(shown.contains("春天的第一場雨落在屋頂上"));
        assertTrue(shown.contains("好句子"));
        RecyclerView list = (RecyclerView) byId(book, "activity_book_highlights_recycler_view");
        HighlightViewHolder first = (HighlightViewHolder) list.findViewHolderForAdapterPosition(0);
        // The first row shows all three of its buttons: share, note and delete.
        assertTrue(first.share.isShown() && first.annotation.isShown() && first.delete.isShown());

        first.annotation.performClick();
        settle();
        // The note dialog is found by the tag it was shown with.
        AnnotationDialog dialog = (AnnotationDialog) book.getSupportFragmentManager().findFragmentByTag("AnnotationDialog");
        ((EditText) dialog.binding.noteEdit).setText("雨聲很好聽");
        tap(dialog.getView(), "儲存");
        settle();
        // The edited note is checked on the server, not on screen, so the save must have gone
        // through the API.
        assertEquals("雨聲很好聽", server("hl1").annotation());

        // Row 0 is hl1, as the note check relies on, so deleting row 1 must leave hl1 as the only
        // highlight.
        HighlightViewHolder second = (HighlightViewHolder) list.findViewHolderForAdapterPosition(1);
        second.delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The delete only happens once the confirm dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        List<BratatroHighlight> left = api().getHighlightsByReadingId("rb1").blockingFirst().body().get();
        assertEquals(1, left.size());
        assertEquals("hl1", left.get(0).id());
    }

    /** Each row's 開啟 shows beside the cover's picture, and its row is as wide as its buttons, so 刪除 shows whole. */
    @Test
    public void eachNoteRowShowsItsWordsWhole() throws Exception {
        Intent intent = new Intent().putExtra("bookTitle", "春日的雨").putExtra("bookId", "b1").putExtra("readingId", "rb1");
        RecyclerView list = (RecyclerView) byId(open(BookHighlightsActivity.class, intent), "activity_book_highlights_recycler_view");
        for (int i = 0; i < list.getChildCount(); i++) {
            HighlightViewHolder row = (HighlightViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // The first child of the cover's parent holds the row's words. Its left padding has to
            // leave room for the cover's drawn width.
            View word = ((android.view.ViewGroup) row.cover.getParent()).getChildAt(0);
            assertTrue(row.cover.getWidth() - row.cover.getPaddingRight() <= word.getPaddingLeft());
            // The delete button's container must end within the row's own width, or the button
            // would be clipped.
            assertTrue(((View) row.delete.getParent()).getRight() <= ((View) row.delete.getParent().getParent()).getWidth());
        }
    }

    @Test
    public void aHighlightIsSharedAsAPictureOrAsText() throws Exception {
        Intent intent = new Intent().putExtra("bookTitle", "春日的雨").putExtra("bookId", "b1").putExtra("readingId", "rb1");
        BookHighlightsActivity book = open(BookHighlightsActivity.class, intent);
        RecyclerView list = (RecyclerView) byId(book, "activity_book_highlights_recycler_view");
        HighlightViewHolder first = (HighlightViewHolder) list.findViewHolderForAdapterPosition(0);
        first.share.performClick();
        settle();
        // The share sheet is the dialog fragment shown with the tag Dialog.
        DialogFragment sheet = (DialogFragment) book.getSupportFragmentManager().findFragmentByTag("Dialog");
        tap(sheet.getDialog().getWindow().getDecorView(), "分享劃線");
        settle();
        // The picture route starts the share activity. Its intent is then opened directly so the
        // screen can be driven.
        Intent picture = shadowOf(book).getNextStartedActivity();
        assertEquals(HighlightPictureShareV2Activity.class.getName(), picture.getComponent().getClassName());
        // Its alignment buttons: the one tapped is the one shown chosen.
        HighlightPictureShareV2Activity share = open(HighlightPictureShareV2Activity.class, picture);
        byId(share, "btn_align_justify").performClick();
        // The tapped alignment is kept in textAlign, and only its button is activated.
        assertEquals("justify", share.textAlign);
        assertTrue(byId(share, "btn_align_justify").isActivated() && !byId(share, "btn_align_left").isActivated());
        // Its 直式 (the tall card): the portrait shape, shown chosen.
        byId(share, "btn_shape_portrait").performClick();
        assertTrue(byId(share, "btn_shape_portrait").isActivated() && !byId(share, "btn_shape_landscape").isActivated());
        // Its 儲存: the picture goes into the document the save picker hands back (request 43).
        tap(share.getWindow().getDecorView(), "儲存");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(share).getNextStartedActivity().getAction());
        // An empty file in the cache plays the document the picker made. Its URI is handed back as
        // the activity result.
        java.io.File png = new java.io.File(share.getCacheDir(), "highlight.png");
        png.createNewFile();
        share.onActivityResult(43, android.app.Activity.RESULT_OK, new Intent().setData(start.Picked.of(png)));
        // Read as ISO-8859-1, each byte maps to one char. This lets the written file be checked
        // for the PNG signature, whose first byte is 0x89.
        assertTrue(new String(java.nio.file.Files.readAllBytes(png.toPath()), "ISO-8859-1").startsWith("\u0089PNG"));

        // The share button is tapped again because choosing the picture route closed the sheet.
        first.share.performClick();
        settle();
        sheet = (DialogFragment) book.getSupportFragmentManager().findFragmentByTag("Dialog");
        tap(sheet.getDialog().getWindow().getDecorView(), "分享文字");
        Intent chooser = shadowOf(book).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT. The assertion message prints
        // its extras to help when the text is missing.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(text.getExtras()), String.valueOf(text.getStringExtra(Intent.EXTRA_TEXT)).contains("春天的第一場雨落在屋頂上"));
    }

    @Test
    public void myHighlightsByTimeAndCollected() {
        MyHighlightsActivity mine = open(MyHighlightsActivity.class, new Intent());
        tap(byId(mine, "activity_my_highlights_tab_layout"), "依時間整理");
        settle();
        List<String> byTime = texts(byId(mine, "recycler_view"));
        assertTrue(byTime.toString(), byTime.contains("春天的第一場雨落在屋頂上"));
        // This collected highlight's text is absent from the by-time list and must appear only
        // under the collected tab.
        assertFalse(byTime.contains("像春天"));
        tap(mine.getWindow().getDecorView(), "收藏的劃線");
        settle();
        List<String> collected = texts(byId(mine, "rycHighlights"));
        assertTrue(collected.toString(), collected.contains("像春天"));
    }

    @Test
    public void aBooksHighlightsAreExportedToAFileSharedOrSaved() throws Exception {
        MyHighlightsActivity mine = open(MyHighlightsActivity.class, new Intent());
        tap(mine.getWindow().getDecorView(), "春日的雨");
        // Tapping the book title starts its highlights screen. That started intent is opened so
        // its extras come from the list.
        BookHighlightsActivity book = open(BookHighlightsActivity.class, shadowOf(mine).getNextStartedActivity());
        tap(book.getWindow().getDecorView(), "匯出");
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "匯出 CSV");
        settle();
        // The export writes to the activity's exportFile. It is read as UTF-8 to check the header
        // row and the first quoted highlight.
        String csv = new String(java.nio.file.Files.readAllBytes(book.exportFile.toPath()), "UTF-8");
        assertTrue(csv, csv.startsWith("chapter,highlight,note\n第一章,\"春天的第一場雨落在屋頂上\""));
        // The popup on screen after the export offers sharing and saving. Both taps below reuse
        // it.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(popup, "分享檔案");
        Intent chooser = shadowOf(book).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI for a file named after the reading id.
        assertEquals("content://com.bratatro.mooreader.v2.provider/temp/rb1.csv", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        tap(popup, "儲存至裝置");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(book).getNextStartedActivity().getAction());
        java.io.File saved = new java.io.File(book.getCacheDir(), "saved.csv");
        saved.createNewFile(); // the document the save picker made, handed back as a content URI
        // The saved copy must match the exported CSV byte for byte.
        book.onActivityResult(59221, android.app.Activity.RESULT_OK, new Intent().setData(start.Picked.of(saved)));
        assertEquals(csv, new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void aHighlightOpensTheReaderThereOnceItsBookIsDownloaded() throws Exception {
        // Signing in before launching the library makes its launch sync the seeded books down.
        start.SignedIn.asSeededUser();
        // The launch after sign-in syncs the library down: the book is the user's.
        com.bratatro.mooreader.library.LibraryActivity library = org.robolectric.Robolectric.buildActivity(
                com.bratatro.mooreader.library.LibraryActivity.class).setup().get();
        // Settles at most 20 times while the library reports it is still syncing.
        for (int i = 0; i < 20 && library.syncing; i++) {
            settle();
        }
        MyHighlightsActivity mine = open(MyHighlightsActivity.class, new Intent());
        tap(mine.getWindow().getDecorView(), "春日的雨");
        BookHighlightsActivity book = open(BookHighlightsActivity.class, shadowOf(mine).getNextStartedActivity());
        RecyclerView list = (RecyclerView) byId(book, "activity_book_highlights_recycler_view");
        ((HighlightViewHolder) list.findViewHolderForAdapterPosition(0)).cover.performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        List<String> asked = texts(download.getWindow().getDecorView());
        // Before the book is downloaded, tapping the cover asks the user to download it first.
        assertTrue(asked.toString(), asked.contains("請前往下載本書，才可直接由此前往劃線位置"));
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent reader = null;
        // The reader starts only after the download, so the started activities are polled for up
        // to 20 settles.
        for (int i = 0; i < 20 && reader == null; i++) {
            settle();
            reader = shadowOf(book).getNextStartedActivity();
        }
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("rb1", reader.getStringExtra("READING_ID"));
        // The local readings table is reached through the app's database provider, to read what
        // the jump stored for rb1.
        dao.BaseDao readings = ((app.db.BookDataStore) app.components.dbProvider.get()).bookStore;
        try (android.database.Cursor c = readings.getDatabase().rawQuery("select LOCATION_CFI from " + readings.tableName
                + " where READING_ID = ?", new String[]{"rb1"})) {
            assertTrue(c.moveToFirst());
            // The reading's stored location must match this value after opening from the
            // highlight.
            assertEquals("/6/4!/4/2,/1:0", c.getString(0));
        }
    }

    /**
     * Returns the highlight of rb1 with the given id, or null when none matches.
     */
    private BratatroHighlight server(String id) {
        for (BratatroHighlight h : api().getHighlightsByReadingId("rb1").blockingFirst().body().get()) {
            if (h.id().equals(id)) {
                return h;
            }
        }
        return null;
    }
}
