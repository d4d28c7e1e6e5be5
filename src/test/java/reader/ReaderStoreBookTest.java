package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import app.account.SessionManager;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import start.AppTestRunner;

/**
 * The reader on a store book of the seeded user's shelf (b1, reading rb1), downloaded: its files
 * stand where the download unpacks them (files/USER/u1/Books/b1), opened with the shelf's extras
 * (openReaderForBook). Highlights, bookmarks and reading time reach the stand-in.
 */
@RunWith(AppTestRunner.class)
public class ReaderStoreBookTest {
    private SessionManager session;
    private ActivityController<ReaderActivity> screen;
    private ReaderActivity reader;
    private ReaderActivity.WebAppInterface bridge;

    @Before
    public void openDownloadedBook() throws Exception {
        session = start.SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle(() -> !library.syncing);
        File epub = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b1.epub");
        ReaderJobsTest.writeEpub(epub);
        unzip(epub, new File(RuntimeEnvironment.getApplication().getFilesDir(), SessionManager.booksDir + "/b1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("BOOK_ID", "b1").putExtra("READING_ID", "rb1").putExtra("IS_DOCUMENT", false).putExtra("ALLOW_TTS", true);
        screen = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        reader = screen.get();
        settle(() -> reader.webView != null && Shadows.shadowOf(reader.webView).getLastLoadDataWithBaseURL() != null);
        bridge = (ReaderActivity.WebAppInterface) Shadows.shadowOf(reader.webView).getJavascriptInterface("Android");
    }

    @Test
    public void uploadsHighlightsBookmarksAndReadingTime() throws Exception {
        bridge.updateSpineInfo(1); // the chapter's page count, as the page reports it when loaded
        int highlights = count("/store/v3/me/readings/rb1/highlights");
        int bookmarks = count("/store/v3/me/readings/rb1/bookmarks");
        // A highlight made from the popup is posted to the reading's highlights.
        makeHighlight(highlights);
        assertEquals(highlights + 1, count("/store/v3/me/readings/rb1/highlights"));
        // Tapped on the page (under the id the stand-in gave it) and recoloured 紅: saved there and redrawn red.
        JSONArray posted = new JSONObject(get("/store/v3/me/readings/rb1/highlights")).getJSONArray("data");
        bridge.checkTouchedElementCallBack(true, false, "", 30, 30, null, posted.getJSONObject(posted.length() - 1).getString("id"));
        settle();
        reader.colorMenu.findViewWithTag("14").performClick();
        settle(() -> Shadows.shadowOf(reader.webView).getLastLoadedUrl().contains("rgba(233,129,146"));
        assertTrue(Shadows.shadowOf(reader.webView).getLastLoadedUrl().contains("rgba(233,129,146")); // red
        assertTrue(get("/store/v3/me/readings/rb1/highlights").contains("\"color\":\"red\""));

        // The page's bookmark goes to the reading's bookmarks.
        bridge.addBookmark("{\"cfi\":\"/4/4/1:0\",\"parentcfi\":\"/4/4\",\"text\":\"The first chapter opens the book.\"}", 0, 0, true);
        settle(() -> count("/store/v3/me/readings/rb1/bookmarks") > bookmarks);
        assertEquals(bookmarks + 1, count("/store/v3/me/readings/rb1/bookmarks"));

        // Leaving the reader after two minutes' reading records the time and sends it.
        int before = count("/store/v3/me/readings/rb1/readinglogs");
        reader.audioStartTime -= 120_000;
        screen.pause();
        settle(() -> count("/store/v3/me/readings/rb1/readinglogs") > before);
        JSONArray logs = new JSONObject(get("/store/v3/me/readings/rb1/readinglogs")).getJSONArray("data");
        assertEquals(before + 1, logs.length());
        int seconds = logs.getJSONObject(logs.length() - 1).getJSONObject("attributes").getInt("duration");
        assertTrue(String.valueOf(seconds), seconds >= 120 && seconds < 300); // the two minutes and the test's own time
        // The shared stand-in gets its highlights and bookmarks back for the other tests of the run.
        for (String list : new String[]{"/store/v3/me/readings/rb1/highlights", "/store/v3/me/readings/rb1/bookmarks"}) {
            JSONArray all = new JSONObject(get(list)).getJSONArray("data");
            send("DELETE", list + "/" + all.getJSONObject(all.length() - 1).getString("id"));
        }
    }

    /** Selects text on the open chapter and highlights it from the popup, until the reading's highlights grow. */
    private void makeHighlight(int highlights) throws Exception {
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}", "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
        bridge.webShowTooltip("");
        settle();
        reader.selectionMenu.findViewWithTag("10").performClick();
        bridge.makeHighLightCallBack("{\"cfi\":\"/4/4,/1:4,/1:9\",\"id\":\"h1\",\"mid\":\"first\",\"color\":\"yellow\"}");
        settle(() -> count("/store/v3/me/readings/rb1/highlights") > highlights);
    }

    @Test
    public void aBookmarksNoteShowsOnItsRowOnceSaved() throws Exception {
        bridge.updateSpineInfo(1);
        int bookmarks = count("/store/v3/me/readings/rb1/bookmarks");
        bridge.addBookmark("{\"cfi\":\"/4/4/1:0\",\"parentcfi\":\"/4/4\",\"text\":\"The first chapter opens the book.\"}", 0, 0, true);
        settle(() -> count("/store/v3/me/readings/rb1/bookmarks") > bookmarks);
        JSONArray all = new JSONObject(get("/store/v3/me/readings/rb1/bookmarks")).getJSONArray("data");
        String id = all.getJSONObject(all.length() - 1).getString("id");
        settle(() -> android.database.DatabaseUtils.queryNumEntries(reader.annotationManager.bookmarks.getDatabase(),
                "USER_BOOKMARKS", "BOOKMARK_ID = ? AND DATA_STATE = 0", new String[]{id}) == 1);
        // The page's bookmark item now carries the stand-in's id.
        String item = ((com.bratatro.mooservice.epub.MooCFI) ((app.reader3.PagingState) reader.bookmarkList.get(reader.currentPage)).items.get(0)).annotationId;
        // 書籤 → the row's pencil → the note typed → 儲存: sent, and shown on the row.
        reader.findViewById(com.bratatro.mooreader.R.id.reader_panel_icon).performClick();
        settle(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        android.view.View lists = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        lists.findViewById(com.bratatro.mooreader.R.id.popup_tab_bookmarks).performClick();
        android.widget.ListView rows = lists.findViewById(com.bratatro.mooreader.R.id.popup_bookmark_list);
        settle(() -> rows.getChildCount() > 0);
        int at = 0;
        while (!id.equals(((com.bratatro.mooservice.model.MooBookmark) rows.getAdapter().getItem(at)).id)) {
            at++;
        }
        rows.getChildAt(at).findViewById(com.bratatro.mooreader.R.id.pin_action_icon).performClick();
        settle(() -> reader.getSupportFragmentManager().findFragmentByTag("NoteEditFragment") != null);
        android.app.Dialog editor = ((app.reader.ui.NoteEditFragment) reader.getSupportFragmentManager().findFragmentByTag("NoteEditFragment")).getDialog();
        ((android.widget.EditText) editor.findViewById(com.bratatro.mooreader.R.id.readerui_note_edit_fragment_099_edit_text)).setText("雨天讀的");
        editor.findViewById(com.bratatro.mooreader.R.id.readerui_note_edit_fragment_099_text_view3).performClick();
        android.view.View row = rows.getChildAt(at);
        settle(() -> get("/store/v3/me/bookmarks/" + id).contains("雨天讀的")
                && ((android.widget.TextView) row.findViewById(com.bratatro.mooreader.R.id.pin_title)).getText().length() > 0);
        android.widget.TextView note = rows.getChildAt(at).findViewById(com.bratatro.mooreader.R.id.pin_title);
        send("DELETE", "/store/v3/me/readings/rb1/bookmarks/" + id);
        assertEquals(id, item);
        assertEquals(android.view.View.VISIBLE, note.getVisibility());
        assertEquals("雨天讀的", note.getText().toString());
    }

    @Test
    public void aFlowingBookOffersNoScribbles() {
        // The painter draws on a fixed layout's pages: this flowing book's menu has no 塗鴉.
        assertEquals(android.view.View.GONE, reader.findViewById(com.bratatro.mooreader.R.id.reader_menu_painter).getVisibility());
    }

    @Test
    public void thePicturesButtonsShowWithThePictureOnly() throws Exception {
        android.view.View close = reader.findViewById(com.bratatro.mooreader.R.id.actionButton);
        android.view.View hide = reader.findViewById(com.bratatro.mooreader.R.id.backButton);
        // The book opens without them.
        assertTrue(!close.isShown() && !hide.isShown());
        // A writing's page picture (as the contents' drawings list opens it) shows them, each over its word.
        reader.showPageImage("w1");
        settle();
        assertTrue(close.isShown() && hide.isShown());
        assertEquals("關閉", ((android.widget.TextView) ((android.view.ViewGroup) close.getParent()).getChildAt(0)).getText().toString());
        assertEquals("隱藏", ((android.widget.TextView) ((android.view.ViewGroup) hide.getParent()).getChildAt(0)).getText().toString());
        // 關閉 closes the picture, and they go with it.
        close.performClick();
        assertTrue(!reader.imageContainer.isShown() && !close.isShown() && !hide.isShown());
    }

    @Test
    public void aTappedPictureShowsOverThePage() throws Exception {
        // A picture of the book's page, where the download unpacked it (under the app's files).
        java.awt.image.BufferedImage drawn = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(drawn, "png", new File(RuntimeEnvironment.getApplication().getFilesDir(), reader.readerSettings2.pageContent + "rain.png"));
        // The page's script answers the tap on it with its source (moo.getImageSource).
        bridge.getImageSource(reader.bookSession.getBaseUrl() + "rain.png");
        settle(() -> reader.imageContainer.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, reader.imageContainer.getVisibility());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) reader.coverImage.getDrawable()).getBitmap());
    }

    @Test
    public void drawsAChaptersSavedHighlightAtItsRange() throws Exception {
        // hl1, the reading's seeded highlight in chapter two, is drawn there at its range.
        bridge.updateSpineInfo(1);
        reader.goToNextPage();
        settle();
        bridge.webView1Done();
        bridge.initAppHelperCallBack(); // the page's answer to initAppHelper
        settle(() -> Shadows.shadowOf(reader.webView).getLastLoadedUrl().startsWith("javascript:drawHighlights("));
        String url = Shadows.shadowOf(reader.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("\"id\":\"hl1\",\"cfi\":\"\\/6\\/4!\\/4\\/2,\\/1:0,\\/1:11\""));
    }

    @Test
    public void aHighlightReadBackKeepsItsChapter() throws Exception {
        // A highlight made on the open chapter is posted with it (its spine index + 1). The book
        // opened again reads it back from the reading's highlights at that spine index, so sent
        // once more it names the same chapter, not the next.
        bridge.updateSpineInfo(1);
        int spine = reader.currentSpineIndex2;
        int highlights = count("/store/v3/me/readings/rb1/highlights");
        makeHighlight(highlights);
        JSONArray posted = new JSONObject(get("/store/v3/me/readings/rb1/highlights")).getJSONArray("data");
        String id = posted.getJSONObject(posted.length() - 1).getString("id");
        settle(() -> android.database.DatabaseUtils.queryNumEntries(reader.annotationManager.bookmarks.getDatabase(),
                "USER_HILITES", "HILITE_ID = ? AND UPDATE_MARK = 0", new String[]{id}) == 1);
        screen.pause().stop().destroy();
        ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, reader.getIntent()).setup().get();
        settle(() -> again.webView != null && Shadows.shadowOf(again.webView).getLastLoadDataWithBaseURL() != null);
        ((ReaderActivity.WebAppInterface) Shadows.shadowOf(again.webView).getJavascriptInterface("Android")).webView1Done();
        // The reading's highlights read in (hl1 among them, which only the server has).
        settle(() -> ((java.util.List<com.bratatro.mooservice.model.MooHighlight>) again.readingSettings.highlights).stream().anyMatch(h -> "hl1".equals(h.id)));
        com.bratatro.mooservice.model.MooHighlight made = ((java.util.List<com.bratatro.mooservice.model.MooHighlight>) again.readingSettings.highlights)
                .stream().filter(h -> id.equals(h.id)).findFirst().get();
        send("DELETE", "/store/v3/me/readings/rb1/highlights/" + id);
        assertEquals(spine, made.locators.spineItemIndex);
        assertEquals(spine + 1, (int) com.bratatro.mooservice.model.MooHighlight.toBratatroHighlight(made).getRange().chapter());
    }

    @Test
    public void theSliderOpensThePlaceChosen() throws Exception {
        // The page bar dragged to its end and let go: the page reloads with that place's offset to jump to.
        android.widget.SeekBar bar = reader.findViewById(com.bratatro.mooreader.R.id.reader_page_seek_bar);
        android.widget.SeekBar.OnSeekBarChangeListener slider = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        slider.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax());
        slider.onProgressChanged(bar, bar.getMax(), true);
        slider.onStopTrackingTouch(bar);
        settle();
        long offset = ((epub.BookmarkInfo) reader.readingSettings.spineInfo.progressPoints.get(bar.getMax())).offset;
        // The end of the bar is in the book's last chapter, past the first.
        assertTrue(((epub.BookmarkInfo) reader.readingSettings.spineInfo.progressPoints.get(bar.getMax())).level
                > ((epub.BookmarkInfo) reader.readingSettings.spineInfo.progressPoints.get(0)).level);
        // The load options the page gets once loaded (moo.paginationManager).
        String options = ((app.reader.ui.ReaderWebViewClient) Shadows.shadowOf(reader.webView).getWebViewClient()).href;
        assertTrue(options, offset > 0 && options.contains("\"jump_loc\":" + offset));
    }

    @Test
    public void aChapterWhoseContentsPointAtItsFirstElementHasEachPercentOnce() {
        // The contents' anchor on the first element: its section (no elements) before its chapter (300).
        java.util.ArrayList<epub.ChunkInfo> segments = new java.util.ArrayList<>();
        for (long end : new long[]{0, 300}) {
            epub.ChunkInfo segment = new epub.ChunkInfo();
            segment.position = 1;
            segment.end = end;
            segment.updatedAt = end;
            segment.enabled = true;
            segments.add(segment);
        }
        // 0 to 100 percent, a point each: the slider's steps.
        assertEquals(101, new app.reader.ReadingProgress(null, segments, 300, 300).progressPoints.size());
    }

    @Test
    public void aChapterThatNoLongerParsesLeavesTheBooksChaptersInPlace() throws Exception {
        // Indexed again as a download does (forced), its second chapter's markup now broken (an
        // unclosed <br>): the chapters stored when it opened stay.
        app.db.BookDataStore store = reader.readingSettings.dbHelper;
        int chapters = store.bookAnnotations.loadChapters("b1").size();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), SessionManager.booksDir + "/b1");
        java.nio.file.Files.writeString(new File(dir, "OEBPS/ch2.xhtml").toPath(), "<html><body><p>The second chapter<br></p></body></html>");
        com.bratatro.mooreader.Classes.MooBookItem book = new com.bratatro.mooreader.Classes.MooBookItem();
        book.bookId = "b1";
        book.localFilePath = dir.getAbsolutePath();
        new app.pagination.EpubBookLoader(store, reader.readingSettings.cipherState, session).openBook(book, null, reader, true);
        assertTrue(chapters > 0);
        assertEquals(chapters, store.bookAnnotations.loadChapters("b1").size());
    }

    @Test
    public void theScrollingLayoutLoadsAChapterWithItsHighlights() throws Exception {
        // Once the reading's highlights are in: reading mode 捲動 from the settings (the page has
        // reported its place), then the next chapter.
        bridge.webView1Done();
        settle(() -> !reader.readingSettings.highlights.isEmpty());
        bridge.getCurrentCFI("{\"cfi\":\"/4/2/1:0\",\"text\":\"The first chapter opens the book.\"}");
        reader.findViewById(com.bratatro.mooreader.R.id.setting).performClick();
        settle(() -> true);
        ((androidx.fragment.app.DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()
                .findViewById(com.bratatro.mooreader.R.id.reading_mode_row).performClick();
        settle(() -> true);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.bratatro.mooreader.R.id.readerui_layout_options_dialog_15b_text_view4).performClick();
        settle(() -> true);
        assertEquals(2, reader.readerSettings2.readerValue.readerLayout());
        reader.goToNextPage();
        settle(() -> true);
        // Chapter two's load options carry hl1, its seeded highlight.
        String options = ((app.reader.ui.ReaderWebViewClient) Shadows.shadowOf(reader.webView).getWebViewClient()).href;
        assertTrue(options, options.contains("\"id\":\"hl1\""));
    }

    @Test
    public void reopensTheBookAtTheSavedPlace() throws Exception {
        // Left on chapter two at the place the page reports; opened again, chapter two's load
        // options carry that place to jump to, and hl1 its start.
        bridge.webView1Done();
        settle(() -> !reader.readingSettings.highlights.isEmpty());
        bridge.updateSpineInfo(1);
        reader.goToNextPage();
        settle(() -> true);
        bridge.getCurrentCFI("{\"cfi\":\"/4/2/1:5\",\"text\":\"The second chapter.\"}");
        screen.pause().stop().destroy();
        ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, reader.getIntent()).setup().get();
        settle(() -> again.webView != null && Shadows.shadowOf(again.webView).getWebViewClient() instanceof app.reader.ui.ReaderWebViewClient);
        JSONObject options = new JSONObject(((app.reader.ui.ReaderWebViewClient) Shadows.shadowOf(again.webView).getWebViewClient()).href);
        assertEquals(1, again.currentSpineIndex2);
        assertEquals("/4/2/1:5", options.getString("jump_cfi"));
        assertEquals("/4/2/1:0", options.getJSONArray("highlights").getJSONObject(0).getString("start_cfi"));
    }

    @Test
    public void backAChapterThenForwardOpensChapterTwoAgain() throws Exception {
        bridge.updateSpineInfo(1);
        reader.goToNextPage();
        settle(() -> true);
        bridge.updateSpineInfo(1);
        reader.goToPreviousPage(); // chapter two's first page: back to chapter one
        settle(() -> true);
        assertEquals(0, reader.currentSpineIndex2);
        bridge.updateSpineInfo(1);
        reader.goToNextPage();
        settle(() -> true);
        assertEquals(1, reader.currentSpineIndex2);
        assertEquals(null, reader.getSupportFragmentManager().findFragmentByTag("ReadingFinishedFragment2"));
    }

    @Test
    public void opensTheFinishPageAfterTheLastPage() throws Exception {
        // Chapter one's single page, then chapter two's: the page after the last opens the finish page.
        bridge.updateSpineInfo(1);
        reader.goToNextPage();
        settle();
        assertEquals(1, reader.currentSpineIndex2);
        bridge.updateSpineInfo(1);
        reader.goToNextPage();
        settle();
        app.reader.ui.ReadingFinishedFragment2 finish = (app.reader.ui.ReadingFinishedFragment2) reader.getSupportFragmentManager().findFragmentByTag("ReadingFinishedFragment2");
        assertNotNull(finish);
        assertEquals(0, reader.findViewById(com.bratatro.mooreader.R.id.reader_view_7f0906d7).getTop()); // at the top, under no header bar
        // Four stars, then leave: the reader closes and the rating is kept with the reading.
        app.oblanex.AuthManager page = (app.oblanex.AuthManager) finish.binding;
        ((com.bratatro.mooreader.ui.views.Component.MooRatingStar) page.ratingStar).starContainer.getChildAt(3).performClick();
        ((android.view.View) page.dismissButton).performClick();
        assertTrue(reader.isFinishing());
        screen.pause();
        try (android.database.Cursor c = reader.annotationManager.bookStore.getReadableDatabase().rawQuery(
                "select RATING from USER_READING where READING_ID = ?", new String[]{"rb1"})) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(0));
        }
    }

    @Test
    public void finishedIssueTakesAReviewAndLeadsToItsSeriesAndNextIssue() throws Exception {
        // b4 (reading rb4) is the first issue of series s1, whose second issue b5 is not on the shelf.
        File epub = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b4.epub");
        ReaderJobsTest.writeEpub(epub);
        unzip(epub, new File(RuntimeEnvironment.getApplication().getFilesDir(), SessionManager.booksDir + "/b4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("BOOK_ID", "b4").putExtra("READING_ID", "rb4").putExtra("IS_DOCUMENT", false);
        ReaderActivity issue = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        settle(() -> issue.webView != null && Shadows.shadowOf(issue.webView).getLastLoadDataWithBaseURL() != null);
        ReaderActivity.WebAppInterface page = (ReaderActivity.WebAppInterface) Shadows.shadowOf(issue.webView).getJavascriptInterface("Android");
        page.updateSpineInfo(1);
        page.webView1Done();
        issue.goToNextPage();
        settle();
        page.updateSpineInfo(1);
        issue.goToNextPage();
        settle();
        // The finish page's "read" marks the reading finished and opens the detailed page.
        app.reader.ui.ReadingFinishedFragment2 finish = (app.reader.ui.ReadingFinishedFragment2) issue.getSupportFragmentManager().findFragmentByTag("ReadingFinishedFragment2");
        ((android.view.View) ((app.oblanex.AuthManager) finish.binding).actionButton).performClick();
        app.reader.ui.ReadingFinishedFragment[] shown = new app.reader.ui.ReadingFinishedFragment[1];
        settle(() -> (shown[0] = (app.reader.ui.ReadingFinishedFragment) issue.getSupportFragmentManager().findFragmentByTag("ReadingFinishedFragment")) != null
                && ((android.view.View) shown[0].binding.infoPanel).getVisibility() == android.view.View.VISIBLE);
        app.reader.ui.ReadingFinishedFragment details = shown[0];
        try (android.database.Cursor c = issue.annotationManager.bookStore.getReadableDatabase().rawQuery(
                "select STATE from USER_READING where READING_ID = ?", new String[]{"rb4"})) {
            assertTrue(c.moveToFirst());
            assertEquals("finished", c.getString(0));
        }
        // A review written on it reaches the reading at the stand-in.
        ((android.view.View) details.binding.secondImage).performClick();
        settle();
        app.reader.ui.SearchFragment editor = (app.reader.ui.SearchFragment) issue.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        ((android.widget.EditText) editor.binding.screenMatrixHolder).setText("城市裡的書");
        ((android.widget.EditText) editor.binding.inverseMatrix).setText("通勤路上也能讀完一期。");
        ((android.view.View) editor.binding.scratchBuffer).performClick();
        settle(() -> get("/store/v3/me/readings/rb4/review").contains("通勤路上"));
        JSONArray reviews = new JSONObject(get("/store/v3/me/readings/rb4/review")).getJSONArray("data");
        JSONObject review = reviews.getJSONObject(reviews.length() - 1);
        assertEquals("城市裡的書", review.getJSONObject("attributes").getString("title"));
        send("DELETE", "/store/v3/me/readings/rb4/review/" + review.getString("id"));
        // The series opens its shelf; the next issue, not owned, its store page.
        ((android.view.View) details.binding.tabState).performClick();
        assertEquals(69211, Shadows.shadowOf(issue).getResultCode());
        assertEquals("s1", Shadows.shadowOf(issue).getResultIntent().getStringExtra("installmentId"));
        assertTrue(issue.isFinishing());
        ((android.view.View) details.binding.infoPanel).performClick();
        assertEquals(69212, Shadows.shadowOf(issue).getResultCode());
        assertEquals("b5", Shadows.shadowOf(issue).getResultIntent().getStringExtra("bookId"));
    }

    @Test
    public void leavesTheBookAfterConfirming() throws Exception {
        for (int i = 0; i < 3 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog); i++) {
            reader.onBackPressed();
            settle();
        }
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("確定要離開閱讀嗎？", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(reader.isFinishing());
        assertEquals(69211, Shadows.shadowOf(reader).getResultCode());
    }

    @Test
    public void offersTheWishlistWhenATrialEnds() throws Exception {
        // A store book's trial (b5, not on the shelf), unpacked where the details page's trial
        // download puts it and opened with that page's extras.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "previews/b5");
        File epub = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b5.epub");
        ReaderJobsTest.writeEpub(epub);
        unzip(epub, dir);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("BOOK_BOOK_FILE_PATH", dir.getAbsolutePath()).putExtra("IS_PREVIEW_BOOK", true)
                .putExtra("BOOK_ID", "b5").putExtra("BOOK_TITLE", "Two Chapters").putExtra("PRODUCT_TYPE", "book");
        ReaderActivity trial = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        settle(() -> trial.webView != null && Shadows.shadowOf(trial.webView).getLastLoadDataWithBaseURL() != null);
        ReaderActivity.WebAppInterface page = (ReaderActivity.WebAppInterface) Shadows.shadowOf(trial.webView).getJavascriptInterface("Android");
        page.updateSpineInfo(1);
        trial.goToNextPage();
        settle();
        page.updateSpineInfo(1);
        trial.goToNextPage();
        settle();
        // The trial's end: the dialog offers the wishlist, which the stand-in then holds.
        android.app.Dialog end = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(end instanceof app.library.popup.ReaderPopupDialog && end.isShowing());
        ((android.view.View) ((app.oblanex.AuthManager) ((app.library.popup.ReaderPopupDialog) end).binding).firstPanel).performClick();
        settle(() -> get("/store/v3/me/wishlist/relationships/books").contains("\"b5\""));
        assertTrue(get("/store/v3/me/wishlist/relationships/books").contains("\"b5\""));
    }

    @Test
    public void asksToLeaveBatteryOptimisationBeforeReadingAloud() throws Exception {
        // A downloaded book that allows speech: the first read-aloud asks; "前往設定" opens the
        // system's request and the question is not asked again.
        reader.findViewById(com.bratatro.mooreader.R.id.reader_menu_speech).performClick();
        settle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button settings = prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("前往設定", settings.getText().toString());
        settings.performClick();
        settle();
        Intent request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        assertEquals("package:" + reader.getPackageName(), request.getDataString());
        assertTrue(!reader.readerSettings.preferences.getBoolean("ask-app-battery-optimization", true));
    }

    @Test
    public void sharesASelectionAsAPictureCard() throws Exception {
        // The page's share of a selection opens the share sheet; its picture row fetches the
        // card's share data and opens the picture-share screen.
        bridge.shareSelection("The first chapter");
        settle();
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("Dialog");
        sheet.getDialog().findViewById(com.bratatro.mooreader.R.id.popup_share_btn).performClick();
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] opened = new Intent[1];
        settle(() -> (opened[0] = app.getNextStartedActivity()) != null);
        assertEquals(com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity.class.getName(), opened[0].getComponent().getClassName());
        // The screen shows the stand-in's card design with the selection's text.
        com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity card =
                Robolectric.buildActivity(com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity.class, opened[0]).setup().get();
        settle(() -> true);
        assertTrue(Shadows.shadowOf((android.webkit.WebView) card.binding.contentWebView).getLastLoadDataWithBaseURL().data.contains("The first chapter"));
    }

    /** The number of resources the stand-in lists under the path (-1 when it cannot be read). */
    private int count(String path) {
        try {
            return new JSONObject(get(path)).getJSONArray("data").length();
        } catch (Exception e) {
            return -1;
        }
    }

    private String get(String path) {
        return send("GET", path);
    }

    private String send(String method, String path) {
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.bratatro.com" + path).method(method, null)
                .header("Authorization", "Bearer " + session.getAccessToken()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            return "";
        }
    }

    private static void unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }

    private static void settle() throws InterruptedException {
        settle(() -> false);
    }

    /** Runs the main thread and lets the background threads work until done holds (10 s at most). */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (i > 4 && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
    }
}
