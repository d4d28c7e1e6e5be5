package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import start.AppTestRunner;

/**
 * The reader's jobs on a book the user imported (LibraryActivity.importLocalBook, as the shelf's
 * file picker hands it on), opened as the shelf opens it. The page's scripts do not run here: the
 * tests read what the reader gives the WebView and call the bridge ("Android") as the scripts do.
 */
@RunWith(AppTestRunner.class)
public class ReaderJobsTest {
    private LibraryActivity library;
    private ReaderActivity reader;
    private WebView webView;
    private ShadowWebView page;
    private ReaderActivity.WebAppInterface bridge;
    private Intent opened;
    private org.robolectric.android.controller.ActivityController<ReaderActivity> screen;

    @Before
    public void openImportedBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        library = Robolectric.buildActivity(LibraryActivity.class).create().get();
        idle();
        // Signed in: the session holds the user as a finished sign-in leaves it (the local book's
        // jobs call no server).
        MooUser user = new MooUser();
        user.id = "u1";
        user.email = "reader@example.com";
        library.userSession.setUser(user);

        File epub = new File(app.getFilesDir(), "temp/Two Chapters.epub");
        epub.getParentFile().mkdirs();
        writeEpub(epub);
        Uri uri = FileProvider.getUriForFile(app, "com.bratatro.mooreader.v2.provider", epub);
        assertEquals(0, library.importLocalBook(uri));
        assertEquals(1, library.importLocalBook(uri)); // the same title again: already there

        String bookId = library.database.getBookIdByTitle("Two Chapters");
        // As BratatroBooksFragment opens a local book.
        Intent intent = new Intent(app, ReaderActivity.class);
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("READING_ID", bookId);
        intent.putExtra("IS_DOCUMENT", false);
        intent.putExtra("IS_LOCAL_EPUB", true);
        intent.putExtra("LOCAL_EPUB_TITLE", "Two Chapters");
        intent.putExtra("ALLOW_TTS", false);
        opened = intent;
        open(intent);
    }

    private void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        reader = screen.get();
        for (int i = 0; i < 30 && (reader.webView == null || Shadows.shadowOf(reader.webView).getLastLoadDataWithBaseURL() == null); i++) {
            idle();
            Thread.sleep(100);
        }
        webView = reader.webView;
        page = Shadows.shadowOf(webView);
        bridge = (ReaderActivity.WebAppInterface) page.getJavascriptInterface("Android");
    }

    @Test
    public void opensTheFirstChapterFromTheBookServer() throws Exception {
        ShadowWebView.LoadDataWithBaseURL loaded = page.getLastLoadDataWithBaseURL();
        assertNotNull(loaded);
        assertTrue(loaded.baseUrl, loaded.baseUrl.startsWith("http://localhost:"));
        assertTrue(loaded.data.contains("The first chapter opens the book."));
        assertTrue(loaded.data.contains("pagination/moo.js"));
        // The script reports the page count and that the page is ready.
        bridge.updatePageInfo(1, 3);
        bridge.webView1Done();
        idle();
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:initAppHelper("));
    }

    @Test
    public void highlightsTheSelectionFromThePopup() throws Exception {
        // A long press selected a word: the page reports the selection's rects and asks for the popup.
        bridge.hasSelection(true);
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}", "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
        bridge.webShowTooltip("");
        idle();
        assertEquals(View.VISIBLE, reader.popupView.getVisibility());
        button((ViewGroup) reader.selectionMenu, "10").performClick();
        assertTrue(page.getLastLoadedUrl().contains("moo.clearSelect()"));
        // makeHighlight's answer: the range within the chapter and the marked text.
        bridge.makeHighLightCallBack("{\"cfi\":\"/4/4,/1:4,/1:9\",\"id\":\"h1\",\"mid\":\"first\",\"color\":\"yellow\"}");
        for (int i = 0; i < 50 && android.database.DatabaseUtils.queryNumEntries(library.database.dbHelper.getReadableDatabase(), "USER_HILITES") == 0; i++) {
            Thread.sleep(100); // stored on a background thread
            idle();
        }
        try (Cursor c = library.database.dbHelper.getReadableDatabase().rawQuery(
                "select MARK_TEXT, MARK_CFI, MARK_SPINE from USER_HILITES where USER_ID = ?", new String[]{"u1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("first", c.getString(0));
            assertEquals("/6/2!/4/4,/1:4,/1:9", c.getString(1));
            assertEquals(0, c.getInt(2));
        }
        // ...and drawn on the page from the stored highlights.
        for (int i = 0; i < 50 && !page.getLastLoadedUrl().startsWith("javascript:drawSingleHighlight([{"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:drawSingleHighlight([{\"id\":\"h1\""));
    }

    /** Back with text selected closes the selection pop-up and drops the selection; back again asks to leave. */
    @Test
    public void backClosesTheSelectionPopup() {
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}", "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
        bridge.webShowTooltip("");
        idle();
        reader.onBackPressed();
        assertEquals(View.GONE, reader.popupView.getVisibility());
        assertEquals("javascript:moo.clearSelect()", page.getLastLoadedUrl());
        reader.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A centre tap shows the menu and a second one hides it. */
    @Test
    public void aSecondCentreTapHidesTheMenu() {
        View menu = reader.findViewById(R.id.reader_settings_menu);
        bridge.checkTouchedElementCallBack(false, false, null, 160, 235, null, null);
        idle();
        assertEquals(View.VISIBLE, menu.getVisibility());
        bridge.checkTouchedElementCallBack(false, false, null, 160, 235, null, null);
        idle();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void savingANewNoteClosesItsDialog() {
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}", "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
        bridge.webShowTooltip("");
        idle();
        button((ViewGroup) reader.selectionMenu, "18").performClick(); // 筆記
        bridge.makeHighLightCallBack("{\"cfi\":\"/4/4,/1:4,/1:9\",\"id\":\"h1\",\"mid\":\"first\",\"color\":\"yellow\"}");
        idle();
        androidx.fragment.app.DialogFragment note = (androidx.fragment.app.DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("AnnotationDialog");
        assertTrue(note.getDialog().isShowing());
        note.getDialog().findViewById(R.id.readerui_note_edit_fragment_099_text_view3).performClick(); // 儲存
        idle();
        assertEquals(null, reader.getSupportFragmentManager().findFragmentByTag("AnnotationDialog"));
    }

    @Test
    public void recoloursATappedHighlight() throws Exception {
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}", "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
        bridge.webShowTooltip("");
        idle();
        button((ViewGroup) reader.selectionMenu, "10").performClick();
        bridge.makeHighLightCallBack("{\"cfi\":\"/4/4,/1:4,/1:9\",\"id\":\"h1\",\"mid\":\"first\",\"color\":\"yellow\"}");
        for (int i = 0; i < 50 && !"yellow".equals(color("h1")); i++) {
            Thread.sleep(100);
            idle();
        }
        // The page reports a tap on the stored highlight; its popup's 紅 recolours it.
        bridge.checkTouchedElementCallBack(true, false, "", 30, 30, null, "h1");
        idle();
        button((ViewGroup) reader.colorMenu, "14").performClick();
        for (int i = 0; i < 50 && !"red".equals(color("h1")); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("red", color("h1"));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("\"id\":\"h1\",\"cfi\":\"\\/6\\/2!\\/4\\/4,\\/1:4,\\/1:9\",\"color\":\"rgba(233,129,146")); // redrawn red
    }

    private String color(String highlightId) {
        try (Cursor c = library.database.dbHelper.getReadableDatabase().rawQuery(
                "select COLOR from USER_HILITES where HILITE_ID = ?", new String[]{highlightId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void theBrightnessPanelSetsTheBrightness() {
        reader.findViewById(R.id.reader_panel_icon6).performClick();
        idle();
        android.widget.SeekBar brightness = ShadowDialog.getLatestDialog().findViewById(R.id.readerui_reader_settings_dialog_0eb_v2);
        brightness.setProgress(64); // of 128
        assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The reader recreated by the system (its process restored) with the brightness sheet shown: the sheet still sets the brightness. */
    @Test
    public void theBrightnessSheetOutlivesTheReadersRecreation() {
        reader.findViewById(R.id.reader_panel_icon6).performClick();
        idle();
        reader = screen.recreate().get();
        idle();
        android.widget.SeekBar brightness = ShadowDialog.getLatestDialog().findViewById(R.id.readerui_reader_settings_dialog_0eb_v2);
        brightness.setProgress(32); // of 128
        assertEquals(0.25f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = start.StartCommand.Player.class)
    public void playsAnEmbeddedSound() throws Exception {
        // The device's player opens only a file that is there.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new File((String) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")).exists()
                ? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0) : null);
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), reader.readerSettings2.pageContent + "meow.wav");
        clip.getParentFile().mkdirs();
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        bridge.audioClickEventCallBack("meow.wav", "");
        idle();
        reader.ui.SpeedTunerView player = reader.audioPopup;
        assertTrue(player.player.isPlaying());
        // Each button of its row draws its picture inside itself.
        for (int id : new int[]{R.id.audio_player_back, R.id.audio_player_play, R.id.audio_player_forward, R.id.speed_tuner_show_main, R.id.speed_tuner_close}) {
            android.widget.ImageButton button = player.findViewById(id);
            android.graphics.RectF drawn = new android.graphics.RectF(button.getDrawable().getBounds());
            button.getImageMatrix().mapRect(drawn);
            assertTrue(drawn.toString(), drawn.left >= 0 && button.getPaddingLeft() + drawn.right <= button.getWidth());
        }
        // Its speed button's sheet sets the speed chosen; a second sound opens no second player.
        player.speedButton.performClick();
        idle();
        android.widget.TextView faster = (android.widget.TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(3); // 1.5x
        faster.performClick();
        assertEquals(1.5f, player.player.getPlaybackParams().getSpeed(), 0f);
        bridge.audioClickEventCallBack("meow.wav", "");
        idle();
        assertTrue(player == reader.audioPopup);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = start.StartCommand.Player.class)
    public void aSoundThatCannotBeOpenedShowsNoPlayer() {
        // The device's player opens no file: the sound is not there.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        bridge.audioClickEventCallBack("missing.wav", "");
        idle();
        assertEquals(null, reader.audioPopup);
    }

    @Test
    public void showsAFootnoteInThePopup() {
        bridge.popupFootnote("<p>A note on the first chapter.</p>");
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void bookmarksThePage() throws Exception {
        bridge.updateSpineInfo(2); // the chapter's pages, counted when it loaded
        bridge.webView1Done();
        idle();
        // The menu's bookmark button asks the page for its first text position (mooCFI.GetBookmarkCFI)...
        reader.findViewById(R.id.reader_menu_bookmark).performClick();
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:Android.addBookmark(mooCFI.GetBookmarkCFI(), 0, 0, true)"));
        // ...which the script hands back.
        bridge.addBookmark("{\"cfi\":\"/4/4/1:0\",\"parentcfi\":\"/4/4\",\"text\":\"The first chapter opens the book.\"}", 0, 0, true);
        for (int i = 0; i < 50 && android.database.DatabaseUtils.queryNumEntries(library.database.dbHelper.getReadableDatabase(),
                "USER_BOOKMARKS", "USER_ID = ?", new String[]{"u1"}) == 0; i++) {
            Thread.sleep(100); // the bookmark is saved off the main thread
            idle();
        }
        try (Cursor c = library.database.dbHelper.getReadableDatabase().rawQuery(
                "select LOCATOR_TEXT, LOCATOR_CFI from USER_BOOKMARKS where USER_ID = ?", new String[]{"u1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("The first chapter opens the book.", c.getString(0));
            assertTrue(c.getString(1), c.getString(1).endsWith("/4/4/1:0"));
        }
        // The page gets the chapter's bookmarks back, this one among them.
        for (int i = 0; i < 50 && !page.getLastLoadedUrl().startsWith("javascript:moo.updateBookmarks("); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("\"cfi\":\"\\\\/4\\\\/4\\\\/1:0\""));
    }

    @Test
    public void listsTheContentsFromTheAnnotationIcon() {
        reader.findViewById(2131297041).performClick();
        idle();
        android.widget.PopupWindow lists = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(lists);
        assertTrue(lists.isShowing());
        // The contents tab lists the book's two chapters (its navigation document).
        android.widget.ExpandableListView chapters = lists.getContentView().findViewById(R.id.popup_contents_list);
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        // Each row shows its chapter's title, and the book's loader read the same rows.
        assertEquals("Chapter Two", ((epub.TocEntry) chapters.getExpandableListAdapter().getGroup(1)).title);
        assertEquals("Chapter Two", ((epub.TocEntry) reader.readingSettings.navPoints.get(1)).title);
    }

    /** After a jump from the contents, the menu's bottom panel shows with it at the bottom of the screen. */
    @Test
    public void theMenusBottomPanelStandsAtTheBottomAfterAContentsJump() throws Exception {
        View panel = reader.findViewById(R.id.reader_settings_panel);
        assertEquals(View.GONE, panel.getVisibility()); // not shown on opening, without the menu
        reader.findViewById(2131297041).performClick();
        idle();
        android.widget.ExpandableListView chapters = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_contents_list);
        java.util.ArrayList<View> chapterTwo = new java.util.ArrayList<>();
        chapters.getExpandableListAdapter().getGroupView(1, false, null, chapters).findViewsWithText(chapterTwo, "Chapter Two", View.FIND_VIEWS_WITH_TEXT);
        chapterTwo.get(0).performClick();
        idle();
        assertEquals(View.GONE, reader.findViewById(R.id.reader_footer).getVisibility()); // the jump hides the footer
        assertEquals(View.GONE, panel.getVisibility()); // nor after the chapter loads
        reader.setMenuVisible(true);
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(((View) panel.getParent()).getHeight(), panel.getBottom());
    }

    /** The menu's bottom panel says 目錄 閱讀設定 亮度 跳頁 in one size, light on the menu's dark ground. */
    @Test
    public void theMenuPanelsWordsAreLightAndOfOneSize() {
        reader.setMenuVisible(true);
        idle();
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        for (String word : new String[]{"目錄", "閱讀設定", "亮度", "跳頁"}) {
            reader.findViewById(R.id.reader_settings_panel).findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(4, words.size());
        for (View word : words) {
            assertEquals(((android.widget.TextView) words.get(0)).getTextSize(), ((android.widget.TextView) word).getTextSize(), 0f);
            assertTrue(androidx.core.graphics.ColorUtils.calculateLuminance(((android.widget.TextView) word).getCurrentTextColor()) > 0.5);
        }
    }

    /** The brightness sheet's four themes stand on the screen under the slider; 復古 turns the page sepia. */
    @Test
    public void theBrightnessSheetShowsItsThemes() {
        reader.findViewById(R.id.reader_panel_icon6).performClick();
        idle();
        View custom = ShadowDialog.getLatestDialog().findViewById(R.id.writing_mode_button); // 自訂主題, the last
        int[] at = new int[2];
        custom.getLocationOnScreen(at);
        assertTrue(at[1] + " + " + custom.getHeight(), custom.getHeight() > 0 && at[1] + custom.getHeight() <= reader.getResources().getDisplayMetrics().heightPixels);
        ShadowDialog.getLatestDialog().findViewById(R.id.justify_button).performClick(); // 復古
        assertEquals("javascript:moo.setThemeFromAndroid('sepia');", page.getLastLoadedUrl());
    }

    /** 跳頁's buttons say what they do: 確認 with a page past the end says so under the field, 取消 closes. */
    @Test
    public void theJumpDialogsButtonsSayWhatTheyDo() {
        reader.findViewById(R.id.reader_panel_text).performClick();
        idle();
        android.app.Dialog jump = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) jump.findViewById(R.id.readerui_jump_page_dialog_page_input)).setText("999");
        achievement.AchievementTestBase.find(jump.getWindow().getDecorView(), "確認").performClick();
        assertEquals("頁碼超出範圍", ((android.widget.TextView) jump.findViewById(R.id.readerui_jump_page_dialog_error_text)).getText().toString());
        achievement.AchievementTestBase.find(jump.getWindow().getDecorView(), "取消").performClick();
        assertTrue(!jump.isShowing());
    }

    /** With the menu shown the top page line stands on the page (drawn over it, in the theme's colours) below the bar; 返回 stands under it. */
    @Test
    public void thePageLineStandsOnThePageAndBackStandsApart() {
        reader.setMenuVisible(true);
        idle();
        View line = reader.findViewById(R.id.reader_page_info_view);
        android.view.ViewGroup root = (android.view.ViewGroup) line.getParent();
        assertTrue(root.indexOfChild(line) > root.indexOfChild(reader.webView));
        assertTrue(line.getTop() >= reader.findViewById(R.id.reader_settings_menu).getBottom());
        assertTrue(reader.findViewById(R.id.reader_label_text).getTop() >= line.getBottom());
    }

    /** The selection pop-up stands on its own ground, over the read-aloud panel. */
    @Test
    public void theSelectionPopupHasAGroundOverTheReadAloudPanel() {
        assertNotNull(reader.popupView.getBackground());
        assertTrue(reader.popupView.getZ() > reader.findViewById(R.id.reader_tool_panel).getZ());
    }

    /** 返回 stands on a ground of its own, in a word readable on it, in 夜間 too (its page black). */
    @Test
    public void backReadsOnItsOwnGroundAtNight() {
        reader.findViewById(R.id.reader_panel_icon6).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.vertical_column_gap_button).performClick(); // 夜間
        android.widget.TextView back = reader.findViewById(R.id.reader_label_text);
        assertTrue(back.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(back.getCurrentTextColor(),
                ((android.graphics.drawable.ColorDrawable) back.getBackground()).getColor()) > 4.5);
    }

    /** Once the window has focus, as on a device, a selection low on the page shows the whole pop-up above it. */
    @Test
    public void aSelectionLowOnThePageShowsThePopupAboveIt() {
        screen.windowFocusChanged(true);
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":330,\"right\":60,\"bottom\":350}", "{\"left\":10,\"top\":330,\"right\":60,\"bottom\":350}");
        bridge.webShowTooltip("");
        idle();
        assertTrue(reader.popupView.getTop() + "-" + reader.popupView.getBottom(), reader.popupView.getTop() >= 0
                && reader.popupView.getBottom() <= 330 * reader.getResources().getDisplayMetrics().density);
    }

    /** A selection high on the page (top 120) shows the whole pop-up on the screen. */
    @Test
    public void aSelectionHighOnThePageShowsTheWholePopup() {
        screen.windowFocusChanged(true);
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":120,\"right\":60,\"bottom\":138}", "{\"left\":10,\"top\":120,\"right\":60,\"bottom\":138}");
        bridge.webShowTooltip("");
        idle();
        assertTrue(reader.popupView.getTop() + "-" + reader.popupView.getBottom(), reader.popupView.getTop() >= 0
                && reader.popupView.getBottom() <= reader.getResources().getDisplayMetrics().heightPixels);
    }

    /** The page's answer for a new highlight that can't be read tells so in words. */
    @Test
    public void anUnreadableHighlightAnswerSaysTheHighlightFailed() throws Exception {
        bridge.makeHighLightCallBack("{}");
        idle();
        android.app.AlertDialog said = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("畫線失敗，請再試一次。", Shadows.shadowOf(said).getMessage().toString());
    }

    @Test
    public void looksTheSelectionUpInTheLocalDictionary() throws Exception {
        bridge.updateIndicatorPosition("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}", "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
        bridge.webShowTooltip("");
        idle();
        button((ViewGroup) reader.selectionMenu, "27").performClick();
        assertTrue(page.getLastLoadedUrl().contains("LOCAL_DICTIONARY"));
        // moo.getSelectionToSearch's answer: the selected word and the action.
        bridge.getSelectionCB("[\"book\",\"LOCAL_DICTIONARY\"]");
        String shown = "";
        for (int i = 0; i < 50 && !shown.contains("bʊk"); i++) {
            Thread.sleep(100);
            idle();
            androidx.fragment.app.Fragment sheet = reader.getSupportFragmentManager().findFragmentByTag("");
            shown = sheet == null ? "" : texts(((app.reader.ui.ContentBottomSheetFragment) sheet).contentView);
        }
        assertTrue(shown, shown.contains("bʊk"));
    }

    @Test
    public void opensTheReadingSettingsFromTheTopBar() {
        reader.findViewById(R.id.setting).performClick();
        idle();
        assertTrue(reader.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof app.reader.ui.ReaderSettingsDialog2);
    }

    @Test
    public void theTopDownGapSettingSetsThePageTopMargin() throws Exception {
        bridge.getCurrentCFI("{\"cfi\":\"/4/4/1:0\",\"text\":\"The first chapter opens the book.\"}"); // the page reports its place
        reader.findViewById(R.id.setting).performClick();
        idle();
        app.reader.ui.ReaderSettingsDialog2 settings = (app.reader.ui.ReaderSettingsDialog2) reader.getSupportFragmentManager().findFragmentByTag("Dialog");
        new app.reader.ui.ReaderOptionSelector(settings, 1).onSelected(2); // the top-down gap picker's third level
        String css = "padding-top: " + reader.readerSettings2.pageOffsetsY[2] + "px";
        String data = "";
        for (int i = 0; i < 50 && !data.contains(css); i++) {
            Thread.sleep(100); // the chapter is laid out again off the main thread
            idle();
            data = Shadows.shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(css, data.contains(css));
    }

    @Test
    public void theIntroHidesTheStatusBarOnlyWhenTheReaderDoes() throws Exception {
        assertEquals(0, introFlags() & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN); // show-notification 1
        reader.readerSettings.prefs.edit().putInt("show-notification", 0).putInt("show-reader-intro", 1).commit();
        open(opened);
        assertTrue((introFlags() & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    private static int introFlags() {
        android.app.Dialog intro = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof app.reader.ui.IntroDialog) intro = d;
        return intro.getWindow().getAttributes().flags;
    }

    @Test
    public void searchesTheBookFromTheMenu() throws Exception {
        reader.findViewById(R.id.reader_menu_search).performClick();
        idle();
        app.reader.ui.SearchInBookFragment search = (app.reader.ui.SearchInBookFragment)
                reader.getSupportFragmentManager().findFragmentByTag("SearchInBookFragment");
        assertNotNull(search);
        assertEquals("清除紀錄", ((android.widget.Button) search.getView().findViewById(R.id.readerui_search_in_book_fragment_0b9_button)).getText().toString());
        search.onSearch("  ");  // a blank query starts nothing
        search.onSearch("chapter");
        // Each chapter's text goes to the page's full-text script, one spine item after the other.
        String url = "";
        for (int i = 0; i < 50 && !url.contains("chapter"); i++) {
            Thread.sleep(100);
            idle();
            url = String.valueOf(page.getLastEvaluatedJavascript());
        }
        assertTrue(url, url.startsWith("fts.searchKeyword(") && url.contains("'chapter'"));
        // fts.js answers with the hits of spine item 0.
        bridge.updateSearchResult(new String[]{"The first <b>chapter</b> opens the book."}, new String[]{"/4/4/1:10"}, 0, "chapter");
        idle();
        assertEquals(1, search.results.size());
        assertEquals("/4/4/1:10", ((model.info.TextInfo) search.results.get(0)).value);
    }

    @Test
    public void aSearchForTheSelectionKeepsTheBooksEarlierSearches() throws Exception {
        android.content.SharedPreferences saved = reader.getSharedPreferences("reader_search_history", 0);
        String key = "history_in_book_" + reader.bookItem.bookId;
        saved.edit().putString(key, "[\"opens\"]").commit();
        reader.showSearchFragment("chapter"); // 書內搜尋 on a selected word
        idle();
        assertEquals("[\"chapter\",\"opens\"]", saved.getString(key, null));
    }

    @Test
    public void readsAloudFromTheMenu() throws Exception {
        // This shelf's book does not allow speech: the menu says so and nothing is read.
        reader.findViewById(R.id.reader_menu_speech).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, reader.viewBinding.speechButton.getVisibility());

        // A book that allows it: the first time, the battery prompt asks; "continue" starts reading.
        open(new Intent(opened).putExtra("ALLOW_TTS", true));
        bridge.getCurrentCFI("{\"cfi\":\"/4/4/1:0\",\"text\":\"The first chapter opens the book.\"}");
        idle();
        reader.findViewById(R.id.reader_menu_speech).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:tts.getTextArrayByChapter("));
        assertEquals(View.VISIBLE, reader.viewBinding.speechButton.getVisibility());
        assertNotNull(reader.findViewById(R.id.reader_tool_panel).getBackground()); // its own ground over the page
        // tts.js hands back the chapter's text; the first clause is spoken.
        bridge.TTSParserCallback(new String[]{"第一章，開始了。"}, 0, 0);
        idle();
        org.robolectric.shadows.ShadowTextToSpeech speech = Shadows.shadowOf(reader.ttsController.tts);
        assertEquals("第一章", speech.getLastSpokenText());
        // The panel's pause stops speech and shows play again; "faster" raises the rate.
        app.binding.LibrarySyncController panel = (app.binding.LibrarySyncController) reader.viewBinding.syncBinding;
        assertTrue("the panel acts while speaking", ((View) panel.recyclerView).isEnabled() && ((View) panel.emptyView).isEnabled());
        ((View) panel.recyclerView).performClick();
        assertTrue(speech.isStopped());
        assertEquals(View.VISIBLE, ((View) panel.subtitleView).getVisibility());
        ((View) panel.emptyView).performClick();
        assertEquals(1.1f, reader.ttsController.speechRate, 0.001f);
    }

    @Test
    public void recordsTheReadingTimeWhenTheReaderIsLeft() {
        String readingId = reader.bookItem.illustrator;
        screen.pause(); // under a second read: nothing is recorded
        assertEquals(0, pings(readingId));
        screen.resume();
        reader.audioStartTime -= 90_000; // a minute and a half of reading
        screen.pause();
        assertEquals(1, pings(readingId));
        try (Cursor c = library.database.dbHelper.getReadableDatabase().rawQuery(
                "select PING_DURATION, DATA_STATE from READING_PINGS where READING_ID = ?", new String[]{readingId})) {
            assertTrue(c.moveToFirst());
            assertEquals(90, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }

    private int pings(String readingId) {
        try (Cursor c = library.database.dbHelper.getReadableDatabase().rawQuery(
                "select count(*) from READING_PINGS where READING_ID = ?", new String[]{readingId})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void showsTheBookInfoFromTheMenu() {
        reader.findViewById(R.id.reader_menu_info).performClick();
        idle();
        assertTrue(reader.getSupportFragmentManager().findFragmentByTag("dialog") instanceof app.reader.ui.BookInfoDialog);
    }

    private static String texts(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static View button(ViewGroup menu, String tag) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (tag.equals(menu.getChildAt(i).getTag())) return menu.getChildAt(i);
        }
        throw new AssertionError("no button " + tag);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** An EPUB 3 of two chapters with a navigation document and a cover. */
    static void writeEpub(File file) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">urn:uuid:reader-test</dc:identifier>"
                    + "<dc:title>Two Chapters</dc:title><dc:creator>A. Writer</dc:creator><dc:publisher>Test Press</dc:publisher><dc:language>en</dc:language></metadata>"
                    + "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                    + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\" properties=\"cover-image\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>Contents</title></head><body>"
                    + "<nav epub:type=\"toc\"><ol><li><a href=\"ch1.xhtml\">Chapter One</a></li><li><a href=\"ch2.xhtml\">Chapter Two</a></li></ol></nav></body></html>");
            put(zip, "OEBPS/ch1.xhtml", chapter("Chapter One", "The first chapter opens the book."));
            put(zip, "OEBPS/ch2.xhtml", chapter("Chapter Two", "The second chapter ends it."));
            zip.putNextEntry(new ZipEntry("OEBPS/cover.png"));
            zip.write(png.toByteArray());
        }
    }

    private static String chapter(String title, String text) {
        return "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
