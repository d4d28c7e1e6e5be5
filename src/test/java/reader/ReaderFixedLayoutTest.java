package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static reader.ReaderStoreBookTest.settle;

import android.content.Intent;

import app.account.SessionManager;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import start.AppTestRunner;

/**
 * The reader on the seeded fixed-layout book (b2, 紅屋頂上的貓, reading rb2), its EPUB as the stand-in
 * serves it, unpacked where the download leaves it, opened with the shelf's extras.
 */
@RunWith(AppTestRunner.class)
public class ReaderFixedLayoutTest {
    private SessionManager session;
    private ReaderActivity reader;
    private ShadowWebView page;
    private ReaderActivity.WebAppInterface bridge;

    @Before
    public void openFixedLayoutBook() throws Exception {
        session = start.SignedIn.asSeededUser();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        settle(() -> !library.syncing);
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.bratatro.com/epub/b2")
                .header("Authorization", "Bearer " + session.getAccessToken()).build();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), SessionManager.booksDir + "/b2");
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute();
             ZipInputStream in = new ZipInputStream(response.body().byteStream())) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("BOOK_ID", "b2").putExtra("READING_ID", "rb2").putExtra("IS_DOCUMENT", false).putExtra("ALLOW_TTS", true);
        reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        settle(() -> reader.webView != null && Shadows.shadowOf(reader.webView).getLastLoadedUrl() != null);
        page = Shadows.shadowOf(reader.webView);
        bridge = (ReaderActivity.WebAppInterface) page.getJavascriptInterface("Android");
    }

    @Test
    public void opensTheFixedLayoutPagesSingleDoubleAndScrolled() throws Exception {
        assertEquals(com.bratatro.mooservice.data.Reading.Layout.Fixed, reader.readingSettings.layout);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("pagination/moo_fixedlayout.js"));
        assertEquals(3, reader.bookmarkList.size()); // a page a spine item
        // A tap on the page's right side (as the page's script reports it) turns to the next page.
        bridge.checkFixedLayoutTouchedCallBack(false, 600, 590, null, null);
        settle(() -> true);
        assertEquals(1, reader.currentPage);
        // The settings' reading mode: two pages side by side, then scrolled.
        pickReadingMode(com.bratatro.mooreader.R.id.readerui_layout_options_dialog_15b_text_view3);
        assertEquals(1, reader.readerSettings2.readerValue.readerLayout());
        assertEquals(2, reader.bookmarkList.size()); // the first page alone, then a spread
        pickReadingMode(com.bratatro.mooreader.R.id.readerui_layout_options_dialog_15b_text_view4);
        assertEquals(2, reader.readerSettings2.readerValue.readerLayout());
        assertEquals(3, reader.bookmarkList.size());
    }

    @Test
    public void drawsAScribbleAndSyncsIt() throws Exception {
        int before = count();
        // A stroke saved on the page the book opened at (as the page reports it shown) is sent.
        bridge.loadFixedIFrameDone(0);
        settle(() -> true);
        painter().sendSvgData(new String[]{board("<path d=\"M10 10L90 90\"/>")});
        settle(() -> count() > before);
        send("DELETE", "/store/v3/me/scribbles/" + new org.json.JSONObject(send("GET", "/store/v3/me/readings/rb2/scribbles")).getJSONArray("data").getJSONObject(before).getString("id"));
        bridge.checkFixedLayoutTouchedCallBack(false, 600, 590, null, null); // to the second page
        settle(() -> true);
        // A board saved without a stroke is neither kept nor sent; one with a stroke is.
        painter().sendSvgData(new String[]{board("")});
        settle(() -> true);
        assertEquals(before, count());
        painter().sendSvgData(new String[]{board("<path d=\"M10 10L90 90\"/>")});
        settle(() -> count() > before);
        assertEquals(before + 1, count());
        // The shared stand-in gets its scribbles back for the other tests of the run.
        org.json.JSONArray all = new org.json.JSONObject(send("GET", "/store/v3/me/readings/rb2/scribbles")).getJSONArray("data");
        send("DELETE", "/store/v3/me/scribbles/" + all.getJSONObject(all.length() - 1).getString("id"));
    }

    @Test
    public void thePensPopUpPicksAColourAndTheCustomBrushsAStroke() throws Exception {
        painter();
        app.reader.ui.PainterDialog dialog = (app.reader.ui.PainterDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.bratatro.mooreader.library.reader.PainterBrushButtonView pen = (com.bratatro.mooreader.library.reader.PainterBrushButtonView) dialog.binding.firstImage;
        if (!pen.selected) {
            pen.performClick(); // a first tap selects the pen, the next opens its pop-up
        }
        pen.performClick();
        app.reader.ui.PenPopupWindow popup = (app.reader.ui.PenPopupWindow) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The pen's pop-up shows the highlight colours (and the opacities), as many as the painter's.
        assertEquals(android.view.View.GONE, popup.binding.colorRow.getVisibility());
        assertEquals(android.view.View.VISIBLE, popup.binding.highlightRow.getVisibility());
        popup.highlightButtons[1].performClick();
        assertEquals(1, dialog.penSettings.markerColorIndex);
        int picked = dialog.markerColors[1];
        assertTrue(Shadows.shadowOf(dialog.webView).getLastLoadedUrl().startsWith("javascript:penConfig.color='rgba("
                + android.graphics.Color.red(picked) + "," + android.graphics.Color.green(picked) + "," + android.graphics.Color.blue(picked) + ","));
        popup.dismiss();
        // Back to the pen from the pencil: the page gets the pen's colour, the one picked.
        ((android.view.View) dialog.binding.secondImage).performClick();
        pen.performClick();
        assertTrue(Shadows.shadowOf(dialog.webView).getLastLoadedUrl().startsWith("javascript:penConfig.color='rgba("
                + android.graphics.Color.red(picked) + "," + android.graphics.Color.green(picked) + "," + android.graphics.Color.blue(picked) + ","));
        // The custom brush, with no colour of its own yet, opens its pop-up at once: colours, strokes.
        ((android.view.View) dialog.binding.infoPanel).performClick();
        popup = (app.reader.ui.PenPopupWindow) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.mode == 3);
        assertEquals(android.view.View.VISIBLE, popup.binding.strokeRow.getVisibility());
        popup.strokeButtons[4].performClick();
        assertEquals(4, dialog.penSettings.customStrokeIndex);
        assertTrue(Shadows.shadowOf(dialog.webView).getLastLoadedUrl().startsWith("javascript:penConfig.width=" + dialog.pencilColors[4] + ";"));
    }

    @Test
    public void anImportedFixedLayoutBookOffersNoScribbles() throws Exception {
        // This book's pages in a file of the user's (with a cover, as an import needs), imported on the
        // device shelf (本機書籍) and opened as it opens one: the painter's save is keyed by the book
        // loadBook gives it, which an imported book never gets, so its menu has no 塗鴉.
        android.app.Application app = RuntimeEnvironment.getApplication();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).create().get();
        File dir = new File(app.getFilesDir(), SessionManager.booksDir + "/b2");
        File epub = new File(app.getFilesDir(), "temp/Cat Pages.epub");
        epub.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(epub));
             java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(java.nio.file.Files::isRegularFile)::iterator) {
                String name = dir.toPath().relativize(f).toString(), text = new String(java.nio.file.Files.readAllBytes(f), "UTF-8");
                zip.putNextEntry(new ZipEntry(name));
                zip.write((name.endsWith(".opf") ? text.replace("</manifest>", "<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\" properties=\"cover-image\"/></manifest>") : text).getBytes("UTF-8"));
            }
            zip.putNextEntry(new ZipEntry("OEBPS/cover.png"));
            android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip);
        }
        assertEquals(0, library.importLocalBook(androidx.core.content.FileProvider.getUriForFile(app, "com.bratatro.mooreader.v2.provider", epub)));
        String bookId = library.database.getBookIdByTitle("紅屋頂上的貓");
        Intent intent = new Intent(app, ReaderActivity.class).putExtra("BOOK_ID", bookId).putExtra("READING_ID", bookId)
                .putExtra("IS_DOCUMENT", false).putExtra("IS_LOCAL_EPUB", true).putExtra("LOCAL_EPUB_TITLE", "紅屋頂上的貓");
        ReaderActivity imported = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        settle(() -> imported.bookmarkList.size() == 3); // its pages laid out
        assertEquals(com.bratatro.mooservice.data.Reading.Layout.Fixed, imported.readingSettings.layout);
        assertEquals(android.view.View.GONE, imported.findViewById(com.bratatro.mooreader.R.id.reader_menu_painter).getVisibility());
    }

    @Test
    public void followsLinksAndPlaysEmbeddedMedia() throws Exception {
        // A link to another page of the book opens that page; an outside link asks first.
        bridge.checkFixedLayoutTouchedCallBack(true, 600, 300, "OEBPS/p3.xhtml", null);
        settle(() -> true);
        assertEquals(2, reader.currentSpineIndex2);
        bridge.checkFixedLayoutTouchedCallBack(true, 600, 300, "https://example.org/cats", null);
        settle(() -> true);
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true);
        assertEquals("https://example.org/cats", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // An embedded sound starts playing in the floating player.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), SessionManager.booksDir + "/b2/OEBPS/meow.wav");
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        bridge.checkFixedLayoutTouchedCallBack(false, 600, 300, null, "OEBPS/meow.wav");
        settle(() -> true);
        assertTrue(reader.audioPopup.player.isPlaying());
        // An embedded video opens in the reader's video panel.
        java.nio.file.Files.write(new File(clip.getParentFile(), "cat.mp4").toPath(), new byte[64]);
        // The page's script reports the video's source as the book server serves it (base href: the content folder).
        bridge.checkFixedLayoutTouchedCallBack(false, 600, 300, null, reader.bookSession.getBaseUrl() + "cat.mp4");
        settle(() -> ((android.view.View) reader.viewBinding.videoLayout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, ((android.view.View) reader.viewBinding.videoLayout).getVisibility());
        assertTrue(new File(Shadows.shadowOf((android.widget.VideoView) reader.viewBinding.videoView).getVideoPath()).isFile());
    }

    @Test
    public void scrolledPagesAskBeforeAPictureFromAnotherSite() throws Exception {
        // Scrolled, a page embeds a picture from another site: it is not loaded (an empty answer),
        // and the reader asks first. The book's own files load from the book server.
        bridge.checkFixedLayoutTouchedCallBack(false, 600, 590, null, null); // to the second page
        settle(() -> true);
        pickReadingMode(com.bratatro.mooreader.R.id.readerui_layout_options_dialog_15b_text_view4);
        app.reader.ui.ReaderWebViewClient3 client = (app.reader.ui.ReaderWebViewClient3) page.getWebViewClient();
        assertEquals(-1, client.shouldInterceptRequest(reader.webView, "https://example.org/cat.jpg").getData().read());
        settle(() -> true);
        assertEquals("您即將連到外部網站，繼續前往？", Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(client.shouldInterceptRequest(reader.webView, reader.bookSession.getBaseUrl() + "p1.xhtml"));
    }

    @Test
    public void aPageWithAnHtmlEntityKeepsItsPageSize() throws Exception {
        // The second page, not well-formed XML for its &nbsp; (as book pages have it), still gets its size.
        java.nio.file.Path p2 = new File(RuntimeEnvironment.getApplication().getFilesDir(), SessionManager.booksDir + "/b2/OEBPS/p2.xhtml").toPath();
        java.nio.file.Files.writeString(p2, java.nio.file.Files.readString(p2).replace("</h1>", "&nbsp;</h1>"));
        assertEquals(java.util.Collections.nCopies(3, new android.graphics.Point(600, 800)), reader.readingSettings.parseViewports().viewportSizes);
    }

    /** Opens the painter from the menu, as loaded: its page's structure and content reported by the script. */
    private app.reader.ui.PainterJsBridge painter() throws Exception {
        assertEquals(android.view.View.VISIBLE, reader.findViewById(com.bratatro.mooreader.R.id.reader_menu_painter).getVisibility()); // offered here
        reader.findViewById(com.bratatro.mooreader.R.id.reader_menu_painter).performClick();
        settle(() -> true);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof app.reader.ui.PainterDialog && shown.isShowing());
        app.reader.ui.PainterJsBridge painter = (app.reader.ui.PainterJsBridge) Shadows.shadowOf(((app.reader.ui.PainterDialog) shown).webView).getJavascriptInterface("painter");
        painter.onLoadStructureFinished();
        painter.onLoadContentFinished(); // the saved scribbles drawn, the brushes set
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return painter;
    }

    private static String board(String strokes) {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"800\">" + strokes + "</svg>";
        return android.util.Base64.encodeToString(svg.getBytes(), android.util.Base64.NO_WRAP);
    }

    private void pickReadingMode(int option) throws Exception {
        reader.findViewById(com.bratatro.mooreader.R.id.setting).performClick();
        settle(() -> true);
        androidx.fragment.app.DialogFragment settings = (androidx.fragment.app.DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("Dialog");
        settings.getDialog().findViewById(com.bratatro.mooreader.R.id.reading_mode_row).performClick();
        settle(() -> true);
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(option).performClick();
        settle(() -> true);
    }

    private int count() {
        try {
            return new org.json.JSONObject(send("GET", "/store/v3/me/readings/rb2/scribbles")).getJSONArray("data").length();
        } catch (Exception e) {
            return -1;
        }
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
}
