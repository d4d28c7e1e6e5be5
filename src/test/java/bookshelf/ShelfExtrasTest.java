/*
 * Robolectric tests drive a signed-in LibraryActivity through the shelf's side tasks and check the
 * results both on screen and through authenticated HTTP calls to the API host. The tasks are
 * saving a web address as a document, the banner hint and tag editor, lending a book to a family
 * member and recalling it, the overview's marathon cards, and importing picked EPUB files. The
 * static send helpers attach the session's bearer token. The lending test and ShelfJobsTest use
 * them to read server state and to delete or revert what a test created. relaunchedShelf builds a
 * fresh activity and waits for its sync, so lent state can be checked after a restart. epub and
 * uri build a minimal EPUB in memory and expose it through the app's FileProvider, so a picker
 * result can carry it.
 */
package bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import achievement.AchievementTestBase;
import com.bratatro.mooreader.library.LibraryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The shelf's other jobs: a web page saved to the documents, a local EPUB imported, the overview, its campaigns and the assigned shelf. */
@RunWith(start.AppTestRunner.class)
public class ShelfExtrasTest {

    @Test
    public void aWebPageAddressIsSavedToTheDocumentsShelf() throws Exception {
        // Each test builds its dialog afresh through webPageDialog, which signs in and walks the
        // documents menu before returning the latest dialog.
        app.reader.ui.TextInputDialog ask = webPageDialog();
        // No address: the error line shows and the dialog stays.
        ((View) ask.binding.inverseMatrix).performClick();
        assertEquals(View.VISIBLE, ((View) ask.binding.scratchBuffer).getVisibility());
        assertTrue(ask.isShowing());
        // The document count is read before the save, so the check after it can expect exactly one
        // more whatever documents the server already holds.
        int before = new org.json.JSONObject(send("GET", "/store/v3/me/documents")).getJSONArray("data").length();
        ((android.widget.EditText) ask.binding.screenMatrixHolder).setText("https://example.org/article");
        ((View) ask.binding.inverseMatrix).performClick();
        // The save completes asynchronously, so the test settles until the latest dialog's texts
        // hold the success message before it reads the server.
        Shelf.settle(() -> AchievementTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已成功上傳文件"));
        assertTrue(AchievementTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已成功上傳文件"));
        org.json.JSONArray docs = new org.json.JSONObject(send("GET", "/store/v3/me/documents")).getJSONArray("data");
        assertEquals(before + 1, docs.length());
        // The new document is taken to be the last entry of the data array, and its title is
        // expected to be the address itself.
        assertEquals("https://example.org/article", docs.getJSONObject(docs.length() - 1).getJSONObject("attributes").getString("title"));
        // This deletes the document the test added, so the server's document count is back to what
        // it was before.
        send("DELETE", "/store/v3/me/documents/" + docs.getJSONObject(docs.length() - 1).getString("id"));
    }

    @Test
    public void theWebPageDialogSaysWhatToTypeAndThatWordsAreNoWebAddressOnceTheFieldIsLeft() throws Exception {
        app.reader.ui.TextInputDialog ask = webPageDialog();
        // texts gives the dialog's strings; both the dialog title and the prompt must be among
        // them, and the whole list is printed if the check fails.
        List<String> words = AchievementTestBase.texts(ask.getWindow().getDecorView());
        assertTrue(words.toString(), words.contains("儲存網頁") && words.contains("請輸入網頁的網址"));
        android.widget.TextView label = (android.widget.TextView) ask.binding.scratchBuffer;
        // Before any input the error label is INVISIBLE rather than GONE, so it already holds its
        // place in the layout.
        assertEquals(View.INVISIBLE, label.getVisibility());
        android.widget.EditText field = (android.widget.EditText) ask.binding.screenMatrixHolder;
        field.requestFocus();
        field.setText("山路日記不是網址");
        // Text that is no address leaves the submit control disabled, yet while the field keeps
        // focus the label stays hidden; the message appears only after focus leaves the field.
        assertFalse(((View) ask.binding.inverseMatrix).isEnabled());
        assertEquals(View.INVISIBLE, label.getVisibility());
        field.clearFocus(); // the field left (in touch mode no other view of the dialog takes the focus)
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("這不是網址", label.getText().toString());
    }

    /** 文件 → 選單 → 上傳文件 → 儲存網頁, signed in. */
    private static app.reader.ui.TextInputDialog webPageDialog() throws Exception {
        // items[1] is the upload sheet's second entry, the one the doc comment names 儲存網頁.
        app.reader.ui.ItemPickerSheet sheet = Shelf.documentsUploadSheet(Shelf.signedIn());
        Shelf.tap(sheet.getDialog().getWindow().getDecorView(), sheet.items[1]);
        // The cast throws ClassCastException if the tap opened any other kind of dialog.
        return (app.reader.ui.TextInputDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theShelfHintClosesAndTheTagEditorsSaveClosesTheEditorAtOnce() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        // Type 0 is the books' shelf, and the wait on 春日的雨 holds off until its list has been
        // filled.
        activity.setBookshelfType(0);
        Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).contains("春日的雨"));
        View hint = activity.findViewById(com.bratatro.mooreader.R.id.layout_banner);
        Shelf.tap(hint, "知道了");
        // 知道了 must remove the banner with GONE, not merely hide it.
        assertEquals(View.GONE, hint.getVisibility());
        Shelf.longTap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
        assertTrue(!(Shelf.popup().getBackground() instanceof android.graphics.drawable.ColorDrawable)); // on a card with an edge, not the bare window colour
        Shelf.tap(Shelf.popup(), "編輯標籤");
        Shelf.settle();
        // The editor is reached under fragment tag "h". After its 儲存 button and a settle, no
        // fragment may remain under that tag.
        Shelf.tap(activity.getSupportFragmentManager().findFragmentByTag("h").getView(), "儲存");
        Shelf.settle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("h"));
    }

    @Test
    public void aBookIsLentToAFamilyMemberFromItsPopupAndTakenBack() throws Exception {
        // Family sharing's lent-out filter is a store member's (a lending member's shelf filter has none).
        start.SignedIn.asStoreMember();
        // Both slip ids start null and are set only once each slip exists, so the finally block
        // deletes just the slips this run created, even when a step fails midway.
        String slipId = null;
        String otherId = null;
        try {
            // The activity is built only after the store-member sign-in, and the test waits for
            // its syncing flag to clear before it chooses a shelf.
            LibraryActivity activity = org.robolectric.Robolectric.buildActivity(LibraryActivity.class).setup().get();
            Shelf.settle(() -> !activity.syncing);
            activity.setBookshelfType(0);
            Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).contains("春日的雨"));
            Shelf.longTap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
            Shelf.tap(Shelf.popup(), "借給家人");
            Shelf.settle(() -> Shelf.dialogTexts().contains("阿花"));
            Shelf.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "阿花");
            // The confirmation is awaited until its positive button exists; its message must then
            // name one book and the member 阿花.
            Shelf.settle(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE) != null);
            assertTrue(Shelf.dialogTexts().contains("要將 1 本書借給 阿花 嗎？"));
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The server's slip list is polled until it mentions the borrower id fm1, and its
            // first entry is then taken as this book's slip.
            Shelf.settle(() -> send("GET", "/store/v3/me/book_slips").contains("fm1"));
            org.json.JSONObject slip = new org.json.JSONObject(send("GET", "/store/v3/me/book_slips")).getJSONArray("data").getJSONObject(0);
            slipId = slip.getString("id");
            assertEquals("borrowed", slip.getJSONObject("attributes").getString("loan_status"));
            // The slip must link lender fm4 to borrower fm1, the two member ids this flow
            // involves.
            assertEquals("fm4", slip.getJSONObject("relationships").getJSONObject("lender").getJSONObject("data").getString("id"));
            assertEquals("fm1", slip.getJSONObject("relationships").getJSONObject("borrower").getJSONObject("data").getString("id"));
            // A second book lent likewise: 收回 below takes back only the first one's slip.
            Shelf.longTap(activity.navigator.getCurrentFragment().getView(), "紅屋頂上的貓");
            Shelf.tap(Shelf.popup(), "借給家人");
            Shelf.settle(() -> Shelf.dialogTexts().contains("阿花"));
            Shelf.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "阿花");
            Shelf.settle(() -> Shelf.dialogTexts().contains("要將 1 本書借給 阿花 嗎？"));
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Splitting on loan_status gives one part more than the number of slips. One slip
            // gives 2 parts and two slips give 3, so "> 2" waits for the second slip.
            Shelf.settle(() -> send("GET", "/store/v3/me/book_slips").split("loan_status").length > 2);
            // Index 1 of the data array is taken as the second book's slip.
            otherId = new org.json.JSONObject(send("GET", "/store/v3/me/book_slips")).getJSONArray("data").getJSONObject(1).getString("id");
            // Relaunched, the sync reads the library items again: both books stay lent.
            LibraryActivity relaunched = relaunchedShelf();
            // The header must count 3 books with 2 lent out, which shows the relaunch rebuilt the
            // lent state from the server.
            assertTrue(Shelf.texts(relaunched.navigator.getCurrentFragment()).contains("共 3 本，借出 2 本"));
            Shelf.tap(relaunched.navigator.getCurrentFragment().getView(), "篩選");
            Shelf.tap(Shelf.popup(), "借出的書");
            // filter_icon_button applies the chosen filter. The wait ends once 城市閱讀 第1期, which is
            // not lent, drops out of the list.
            Shelf.popup().findViewById(com.bratatro.mooreader.R.id.filter_icon_button).performClick();
            Shelf.settle(() -> !Shelf.texts(relaunched.navigator.getCurrentFragment()).contains("城市閱讀 第1期"));
            assertTrue(Shelf.texts(relaunched.navigator.getCurrentFragment()).containsAll(List.of("春日的雨", "紅屋頂上的貓")));
            // The lent-out filter lists it, and its popup's 收回 takes it back (the slip PATCHed on the slips' path).
            Shelf.tap(activity.navigator.getCurrentFragment().getView(), "篩選");
            Shelf.tap(Shelf.popup(), "借出的書");
            Shelf.popup().findViewById(com.bratatro.mooreader.R.id.filter_icon_button).performClick();
            Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).contains("春日的雨"));
            Shelf.longTap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
            Shelf.tap(Shelf.popup(), "收回");
            // The recall confirmation must name both the member and the book's title.
            Shelf.settle(() -> Shelf.dialogTexts().contains("確定要向阿花召回《春日的雨》嗎？"));
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // slipId is reassigned above, so it is copied into the effectively final id the lambda
            // below can capture.
            String id = slipId;
            Shelf.settle(() -> send("GET", "/store/v3/me/book_slips/" + id).contains("\"return\""));
            assertTrue(send("GET", "/store/v3/me/book_slips/" + id).contains("\"loan_status\":\"return\""));
            Shelf.settle(() -> !Shelf.texts(activity.navigator.getCurrentFragment()).contains("春日的雨"));
            assertFalse(Shelf.texts(activity.navigator.getCurrentFragment()).contains("春日的雨"));
            // The second slip must stay borrowed, which shows the recall touched only the one
            // slip.
            assertTrue(send("GET", "/store/v3/me/book_slips/" + otherId).contains("\"loan_status\":\"borrowed\""));
            assertTrue(Shelf.texts(activity.navigator.getCurrentFragment()).contains("紅屋頂上的貓"));
            // Relaunched again, the shelf still filtered to 借出的書 lists only the other one; reset, its count says so.
            LibraryActivity again = relaunchedShelf();
            assertTrue(Shelf.texts(again.navigator.getCurrentFragment()).contains("紅屋頂上的貓"));
            assertFalse(Shelf.texts(again.navigator.getCurrentFragment()).contains("春日的雨"));
            // The filter button reads 篩選(1) because the 借出的書 filter survived the relaunch; 重設 then
            // clears it.
            Shelf.tap(again.navigator.getCurrentFragment().getView(), "篩選(1)");
            Shelf.tap(Shelf.popup(), "重設");
            Shelf.popup().findViewById(com.bratatro.mooreader.R.id.filter_icon_button).performClick();
            Shelf.settle(() -> Shelf.texts(again.navigator.getCurrentFragment()).contains("城市閱讀 第1期"));
            // With the filter reset, the count falls from 2 lent to 1 lent once the recall is
            // done.
            assertTrue(Shelf.texts(again.navigator.getCurrentFragment()).contains("共 3 本，借出 1 本"));
        } finally {
            // Cleanup deletes whichever slips were created, in creation order, skipping nulls.
            for (String id : new String[]{slipId, otherId}) {
                if (id != null) {
                    send("DELETE", "/store/v3/me/book_slips/" + id);
                }
            }
        }
    }

    /** A relaunch: a new LibraryActivity, whose sync reads the library items again, on the books' shelf. */
    static LibraryActivity relaunchedShelf() throws Exception {
        LibraryActivity activity = org.robolectric.Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Settling first on the syncing flag and then on text starting with "共 " makes sure the
        // count header reflects the finished sync.
        Shelf.settle(() -> !activity.syncing);
        activity.setBookshelfType(0);
        Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).stream().anyMatch(t -> t.startsWith("共 ")));
        return activity;
    }

    /** A call to the stand-in as the signed-in user. */
    static String send(String method, String path) {
        try {
            // Checked exceptions become AssertionError, so callers such as the settle lambdas need
            // not handle them, and any failure fails the test.
            return send(method, path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String send(String method, String path, String json) throws Exception {
        // The bearer token comes from the application's session manager, so each request acts as
        // whoever the app has signed in.
        app.account.SessionManager session = (app.account.SessionManager) ((com.bratatro.mooreader.MooApplication) RuntimeEnvironment.getApplication())
                .appComponent.sessionManagerProvider.get();
        // A null json sends no body, as with GET and DELETE. Otherwise the body goes out with the
        // JSON:API media type.
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.bratatro.com" + path)
                .method(method, json == null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/vnd.api+json"), json))
                .header("Authorization", "Bearer " + session.getAccessToken()).build();
        // try-with-resources closes the response. The body text is returned whatever the status
        // code, so callers judge success by its content.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void theOverviewShowsTheGoalBooksAndCampaignsAMarathonIsJoinedAndItsShelfAndTheAssignedShelfOpen() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        Shelf.tap(activity.getWindow().getDecorView(), "總覽");
        Shelf.settle(() -> AchievementTestBase.texts(activity.getWindow().getDecorView()).contains("冬季讀書會"));
        List<String> texts = AchievementTestBase.texts(activity.getWindow().getDecorView());
        // The leading space is part of the expected text, and contains needs the whole string to
        // match.
        assertTrue(texts.contains(" 60 分鐘"));
        assertTrue(texts.contains("城市閱讀 第1期"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("您已參加，剩餘 "))); // the days left run with the date
        // The winter marathon is not joined yet: its card offers to join; joining hides the offer.
        View cards = activity.findViewById(com.bratatro.mooreader.R.id.dashboard_record_layout);
        // 參加 is sought only inside dashboard_record_layout, and the wait ends once that word is
        // gone from those cards.
        Shelf.tap(cards, "參加");
        Shelf.settle(() -> !AchievementTestBase.texts(cards).contains("參加"));
        assertFalse(AchievementTestBase.texts(cards).toString(), AchievementTestBase.texts(cards).contains("參加"));
        // Leaving marathon m2 on the server undoes the join made above.
        send("DELETE", "/store/v3/me/marathons/m2/relationships/participation");
        // The spring marathon's card opens its shelf with its two books.
        Shelf.tap(cards, "春季閱讀馬拉松");
        Shelf.settle();
        // The opened shelf is read under fragment tag "I" and must list both of the spring
        // marathon's books.
        texts = Shelf.texts(activity.getSupportFragmentManager().findFragmentByTag("I"));
        assertTrue(texts.toString(), texts.contains("春日的雨") && texts.contains("紅屋頂上的貓"));
        // Going back returns to the overview, so dashboard_action_button1 can be clicked there.
        activity.onBackPressed();
        Shelf.settle();
        activity.findViewById(com.bratatro.mooreader.R.id.dashboard_action_button1).performClick();
        Shelf.settle();
        texts = AchievementTestBase.texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("指定書籍"));
    }

    @Test
    public void pickedEpubsAreImportedToTheDeviceShelf() throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        // Type 2 is the device shelf, whose fragment the next line casts to BratatroBooksFragment.
        activity.setBookshelfType(2);
        Shelf.settle();
        app.bookshelf.BratatroBooksFragment device = (app.bookshelf.BratatroBooksFragment) activity.navigator.getCurrentFragment();
        ((View) device.binding.iconSecond).performClick();
        // The menu opened by iconSecond is taken as the application's latest popup window.
        com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow menu = (com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow)
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) menu.binding.fifthMenuItem).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker;
        // Started activities are drained until one has request code 59301. If none matches, the
        // call returns null and reading requestCode throws NullPointerException.
        do {
            picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        } while (picker.requestCode != 59301);
        // Two files picked: a book, and a file that is no EPUB.
        android.content.ClipData picked = android.content.ClipData.newRawUri("", uri(activity, "冬夜.epub", epub("冬夜", "林小雨")));
        // The second item holds plain bytes that are not a zip, so its import is the one expected
        // to fail.
        picked.addItem(new android.content.ClipData.Item(uri(activity, "broken.epub", "not a zip".getBytes())));
        android.content.Intent result = new android.content.Intent();
        result.setClipData(picked);
        Shadows.shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, result);
        // One failure out of two files is reported in the latest dialog, and the test settles
        // until that text shows.
        Shelf.settle(() -> ShadowDialog.getLatestDialog() != null && AchievementTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有 1 本書檔匯入失敗"));
        assertTrue(AchievementTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有 1 本書檔匯入失敗"));
        // The book is on the device shelf (its table row and its list); the broken file left no row.
        android.database.sqlite.SQLiteDatabase db = activity.database.dbHelper.getReadableDatabase();
        // The row is looked up by the EPUB's dc:title, and BOOK_AUTHOR must equal its dc:creator.
        try (android.database.Cursor c = db.rawQuery("select BOOK_AUTHOR from USER_FILES where BOOK_TITLE = ?", new String[] {"冬夜"})) {
            assertTrue(c.moveToFirst());
            assertEquals("林小雨", c.getString(0));
            // Exactly one row holds that title, so the import did not store the book twice.
            assertEquals(1, c.getCount());
        }
        assertTrue(AchievementTestBase.texts(device.getView()).containsAll(List.of("冬夜", "共 1 本")));
    }

    private static android.net.Uri uri(LibraryActivity activity, String name, byte[] bytes) throws Exception {
        // The file goes under files/temp, with its parent directory created first if it does not
        // exist.
        java.io.File file = new java.io.File(activity.getFilesDir(), "temp/" + name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), bytes);
        // getUriForFile throws IllegalArgumentException if the provider's configured paths do not
        // cover the file.
        return androidx.core.content.FileProvider.getUriForFile(activity, "com.bratatro.mooreader.v2.provider", file);
    }

    /** A small EPUB: one chapter and a cover image. */
    private static byte[] epub(String title, String author) throws Exception {
        java.io.ByteArrayOutputStream cover = new java.io.ByteArrayOutputStream();
        // The cover is a blank 60 by 80 RGB image encoded as PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", cover);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            String[][] entries = {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package version=\"3.0\" xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"id\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + title + "</dc:identifier><dc:title>" + title
                        + "</dc:title><dc:creator>" + author + "</dc:creator><dc:publisher>Moo Press</dc:publisher></metadata><manifest>"
                        + "<item id=\"c\" href=\"cover.png\" media-type=\"image/png\" properties=\"cover-image\"/>"
                        + "<item id=\"p1\" href=\"p1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"p1\"/></spine></package>"},
                {"OEBPS/p1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>一</title></head><body><p>雪落了一夜。</p></body></html>"}};
            for (String[] e : entries) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e[0]));
                zip.write(e[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            // The cover is written last, as raw PNG bytes, under the path the manifest's
            // cover-image item points to.
            zip.putNextEntry(new java.util.zip.ZipEntry("OEBPS/cover.png"));
            zip.write(cover.toByteArray());
        }
        // The bytes are read only after the try block has closed the zip, so the archive's central
        // directory is complete.
        return bytes.toByteArray();
    }
}
