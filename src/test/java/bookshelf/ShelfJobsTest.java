/*
 * Robolectric tests exercise a signed-in LibraryActivity's shelves: tags, search, downloads, a
 * book's management page, batch and list modes, documents, sort and filter popups, and the group
 * shelves. Each test taps through the UI, then checks the screen, the app's download state or the
 * API. Shared helpers open a shelf of a given type and wait for a known title, switch to batch or
 * list mode, look up fragments by tag, fill or confirm the latest dialog, and wait for the reader
 * to start. Tests that change server data such as privacy or archive revert it in finally blocks
 * through MooApi3. The tag test reads its count through ShelfExtrasTest.send.
 */
package bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import app.background.AddTaggedBooksFragment;
import app.bookdetail.BookManagementFragment;
import app.bookshelf3.TagFragment;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.repository.network.MooApi3;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The shelf's jobs on tags, search, downloads, a book's management, batch mode and documents, from the shelf the user reaches. */
@RunWith(start.AppTestRunner.class)
public class ShelfJobsTest {

    /** The shelf of that type, once it shows the given text (the sync has filled the DB). */
    private static LibraryActivity shelf(int type, String shows) throws Exception {
        LibraryActivity activity = Shelf.signedIn();
        activity.setBookshelfType(type);
        // Waiting for a title the synced data provides is what makes the shelf's list ready before
        // the test acts on it.
        Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).contains(shows));
        return activity;
    }

    /** The books' shelf in batch mode (its menu's 批次管理). */
    private static LibraryActivity batchMode() throws Exception {
        LibraryActivity activity = shelf(0, "春日的雨");
        // iv_shelf_menu opens the shelf menu as a popup, and system_menu_batch inside it turns
        // batch mode on.
        activity.navigator.getCurrentFragment().getView().findViewById(R.id.iv_shelf_menu).performClick();
        Shelf.popup().findViewById(R.id.system_menu_batch).performClick();
        Shelf.settle();
        return activity;
    }

    private static Fragment shown(LibraryActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Types name into the shown name dialog and saves it. */
    private static void saveName(String name) {
        // The latest dialog is taken to hold an edit_text field, and android.R.id.button1 is its
        // positive button.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_text)).setText(name);
        ask.findViewById(android.R.id.button1).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void aTagIsRenamedAndDeletedFromItsPopup() throws Exception {
        // Type 4 gives a TagFragment, and clicking its headerBinding opens the name dialog for a
        // new tag.
        TagFragment tags = (TagFragment) shelf(4, "想讀").navigator.getCurrentFragment();
        ((View) tags.views.headerBinding).performClick();
        saveName("週末");
        Shelf.settle(() -> Shelf.texts(tags).contains("週末"));
        Shelf.longTap(tags.getView(), "週末");
        Shelf.popup().findViewById(R.id.btn_rename).performClick();
        saveName("週末書單");
        Shelf.settle(() -> Shelf.texts(tags).contains("週末書單"));
        // contains compares whole strings, so the renamed tag 週末書單 does not count as the old name
        // 週末.
        assertFalse(Shelf.texts(tags).contains("週末"));
        Shelf.longTap(tags.getView(), "週末書單");
        Shelf.popup().findViewById(R.id.btn_remove).performClick();
        // Deleting asks first, naming the tag; confirm answers with the positive button.
        assertTrue(Shelf.dialogTexts().contains("確定要刪除標籤「週末書單」嗎？"));
        confirm();
        Shelf.settle(() -> !Shelf.texts(tags).contains("週末書單"));
        assertFalse(Shelf.texts(tags).contains("週末書單"));
    }

    /** With the private shelf locked (its setting), the tags' shelf still lists the user's tags. */
    @Test
    public void theTagsShelfListsItsTagsWhileThePrivateShelfIsLocked() throws Exception {
        // commit writes the lock flag synchronously, so it is stored before the shelf activity is
        // built.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("bookshelf", 0).edit()
                .putBoolean("private-bookshelf-locked", true).commit();
        TagFragment tags = (TagFragment) shelf(4, "想讀").navigator.getCurrentFragment();
        assertTrue(Shelf.texts(tags).contains("想讀"));
    }

    @Test
    public void aBookFoundByItsTitleIsAddedToATag() throws Exception {
        LibraryActivity activity = shelf(4, "想讀");
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "想讀");
        Shelf.settle(() -> shown(activity, "tagged-books-view") != null && Shelf.texts(shown(activity, "tagged-books-view")).contains("春日的雨"));
        TaggedBooksFragment tagged = (TaggedBooksFragment) shown(activity, "tagged-books-view");
        // Before the add, the tag must not hold 紅屋頂上的貓, so its later presence comes from this
        // test.
        assertFalse(Shelf.texts(tagged).contains("紅屋頂上的貓"));
        ((View) tagged.binding.includedFilterBar).performClick();
        Shelf.settle();
        AddTaggedBooksFragment add = (AddTaggedBooksFragment) shown(activity, "AddTaggedBookFragment");
        ((EditText) add.getView().findViewById(R.id.moo_search_edit_text)).setText("貓");
        Shelf.settle(() -> Shelf.texts(add).contains("紅屋頂上的貓"));
        Shelf.tap(add.getView(), "紅屋頂上的貓");
        ((View) add.binding.confirmButton).performClick();
        Shelf.settle(() -> Shelf.texts(tagged).contains("紅屋頂上的貓"));
        assertTrue(Shelf.texts(tagged).contains("紅屋頂上的貓"));
        // The tag's count becomes 2, one more than the single book it showed before.
        assertTrue(Shelf.texts(tagged).contains("共 2 本"));
        // The server holds the tag's new book too, so a sync keeps the count.
        assertEquals(2, new org.json.JSONObject(ShelfExtrasTest.send("GET", "/store/v3/me/tags/t1")).getJSONObject("data").getJSONObject("attributes").getInt("count"));
    }

    @Test
    public void theSearchListsMatchesOfAllShelvesAndSaysWhenNothingMatches() throws Exception {
        LibraryActivity activity = shelf(0, "春日的雨");
        // iv_shelf_search opens the fragment tagged AllBookshelfSearchFragment, which searches
        // across shelves.
        activity.navigator.getCurrentFragment().getView().findViewById(R.id.iv_shelf_search).performClick();
        Shelf.settle();
        Fragment search = shown(activity, "AllBookshelfSearchFragment");
        EditText field = search.getView().findViewById(R.id.moo_search_edit_text);
        field.setText("春日");
        Shelf.settle(() -> Shelf.texts(search).contains("春日的雨"));
        // Matches are grouped under the 書籍 heading, and a book not matching 春日 must be absent.
        assertTrue(Shelf.texts(search).contains("書籍"));
        assertFalse(Shelf.texts(search).contains("紅屋頂上的貓"));
        field.setText("沒有這本書");
        // With no match, the wait ends once rv_bottom_bar shows, and the category list must then
        // be hidden.
        Shelf.settle(() -> search.getView().findViewById(R.id.rv_bottom_bar).isShown());
        assertFalse(search.getView().findViewById(R.id.rvCategoryList).isShown());
    }

    @Test
    public void aSecondTapCancelsADownloadAndThePopupDeletesADownloadedFile() throws Exception {
        LibraryActivity activity = shelf(0, "春日的雨");
        app.sync.DownloadManager downloads = activity.bookStore;
        View books = activity.navigator.getCurrentFragment().getView();
        Shelf.tap(books, "紅屋頂上的貓");
        // A first tap on a title that is not downloaded starts its download, keyed by book id b2
        // in activeDownloads.
        assertTrue(downloads.activeDownloads.containsKey("b2"));
        Shelf.tap(books, "紅屋頂上的貓");
        Shelf.settle();
        // A second tap during the download removes it from activeDownloads and leaves nothing
        // stored.
        assertFalse(downloads.activeDownloads.containsKey("b2"));
        assertFalse(downloads.isDownloaded("b2"));
        Shelf.tap(books, "春日的雨");
        // The wait needs both the finished file and an empty active map, so nothing is still in
        // flight when the popup deletes it.
        Shelf.settle(() -> downloads.isDownloaded("b1") && downloads.activeDownloads.isEmpty());
        assertTrue(downloads.isDownloaded("b1"));
        Shelf.longTap(books, "春日的雨");
        // The popup's documentSetting item deletes the local file, after which isDownloaded
        // reports false.
        Shelf.popup().findViewById(R.id.documentSetting).performClick();
        Shelf.settle(() -> !downloads.isDownloaded("b1"));
        assertFalse(downloads.isDownloaded("b1"));
    }

    @Test
    public void theManagementPageSetsPrivacyArchivesFinishesABookAndOpensTheReviewEditor() throws Exception {
        LibraryActivity activity = shelf(0, "春日的雨");
        MooApi3 api = activity.apiClient.getMooService().getApi();
        Shelf.longTap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
        // The popup's illustrator item opens the management page, found under the tag
        // book_management.
        Shelf.popup().findViewById(R.id.illustrator).performClick();
        Shelf.settle();
        BookManagementFragment manage = (BookManagementFragment) shown(activity, "book_management");
        try {
            assertTrue(manage.binding.downloadSwitch.isChecked());
            // downloadSwitch starts checked, and one click changes the privacy of reading rb1 on
            // the server to Everyone.
            manage.binding.downloadSwitch.performClick();
            Shelf.settle(() -> api.getReading("rb1").blockingFirst().body().privacy() == Privacy.Everyone);
            assertEquals(Privacy.Everyone, api.getReading("rb1").blockingFirst().body().privacy());
            // favoriteSwitch sets archive on library item b1 through the API.
            manage.binding.favoriteSwitch.performClick();
            Shelf.settle(() -> api.getLibraryItem("b1").blockingFirst().body().archive());
            assertTrue(api.getLibraryItem("b1").blockingFirst().body().archive());
            manage.binding.fourthActionRow.performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
            Shelf.settle();
            assertEquals("已讀完", manage.binding.readingStateText.getText().toString());
            assertEquals("finished", String.valueOf(manage.repository.bookStore.getReading("rb1").state));
            // firstActionRow opens the fragment tagged review_editor, whose view must exist.
            manage.binding.firstActionRow.performClick();
            Shelf.settle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("review_editor").getView());
        } finally {
            // The finally block puts rb1 back to Self and b1 back to unarchived, whatever step
            // failed.
            BratatroReading reading = new BratatroReading();
            reading.setId("rb1");
            reading.setPrivacy(Privacy.Self);
            api.patchReading("rb1", reading).blockingFirst();
            com.bratatro.mooservice.model.v3.BratatroLibraryItem item = new com.bratatro.mooservice.model.v3.BratatroLibraryItem();
            item.setId("b1");
            item.setArchive(false);
            api.patchLibraryItem("b1", item).blockingFirst();
        }
    }

    @Test
    public void batchModeAsksForASelectionThenSetsTheSelectedBooksPublic() throws Exception {
        LibraryActivity activity = batchMode();
        MooApi3 api = activity.apiClient.getMooService().getApi();
        View books = activity.navigator.getCurrentFragment().getView();
        View share = activity.findViewById(R.id.batch_bar).findViewById(R.id.ll_view_share);
        // With nothing selected, the share action only shows a prompt asking for a selection, and
        // confirm dismisses it.
        share.performClick();
        assertTrue(Shelf.dialogTexts().contains("請先選擇要設為公開的書籍"));
        confirm();
        Shelf.settle();
        Shelf.tap(books, "春日的雨");
        Shelf.tap(books, "紅屋頂上的貓");
        Shelf.settle();
        // The selected card keeps its cover, with the selection mark over it.
        java.util.ArrayList<View> title = new java.util.ArrayList<>();
        books.findViewsWithText(title, "春日的雨", View.FIND_VIEWS_WITH_TEXT);
        // The title's parent is taken as the card, which holds both the cover and the selection
        // mark.
        View card = (View) title.get(0).getParent(), cover = card.findViewById(R.id.mooImageView), mark = card.findViewById(R.id.item_selected);
        int[] at = new int[2], markAt = new int[2];
        cover.getLocationOnScreen(at);
        mark.getLocationOnScreen(markAt);
        // The mark must have height and lie vertically inside the cover. For a cover with top 100
        // and height 120, a mark 40 high may start from 100 up to 180.
        assertTrue(mark.getHeight() > 0 && markAt[1] >= at[1] && markAt[1] + mark.getHeight() <= at[1] + cover.getHeight());
        share.performClick();
        // The confirmation counts the 2 selected books.
        assertTrue(Shelf.dialogTexts().contains("確定要將所選的 2 本書設為公開嗎？"));
        try {
            confirm();
            // The wait is on rb2; rb1 is then checked too, so both readings must have turned
            // public.
            Shelf.settle(() -> api.getReading("rb2").blockingFirst().body().privacy() == Privacy.Everyone);
            assertEquals(Privacy.Everyone, api.getReading("rb1").blockingFirst().body().privacy());
            assertEquals(Privacy.Everyone, api.getReading("rb2").blockingFirst().body().privacy());
            Shelf.settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no error reported
        } finally {
            // Both readings go back to Self in the finally block, even if the checks failed.
            for (String id : new String[] {"rb1", "rb2"}) {
                BratatroReading reading = new BratatroReading();
                reading.setId(id);
                reading.setPrivacy(Privacy.Self);
                api.patchReading(id, reading).blockingFirst();
            }
        }
    }

    @Test
    public void batchArchiveArchivesTheSelectedBooksAtOnce() throws Exception {
        LibraryActivity activity = batchMode();
        MooApi3 api = activity.apiClient.getMooService().getApi();
        View books = activity.navigator.getCurrentFragment().getView();
        Shelf.tap(books, "春日的雨");
        Shelf.tap(books, "紅屋頂上的貓");
        // ll_view_download on the batch bar is the action this test uses for archiving, and it
        // asks for confirmation first.
        activity.findViewById(R.id.batch_bar).findViewById(R.id.ll_view_download).performClick();
        try {
            confirm();
            Shelf.settle(() -> Shelf.dialogTexts().contains("已封存所選的書"));
            assertTrue(Shelf.dialogTexts().contains("已封存所選的書")); // not the client's error
            // The header counts 3 books with 2 archived once the batch finishes.
            assertTrue(Shelf.texts(activity.navigator.getCurrentFragment()).contains("共 3 本，封存 2 本"));
        } finally {
            // Both library items are unarchived again in the finally block.
            for (String id : new String[] {"b1", "b2"}) {
                com.bratatro.mooservice.model.v3.BratatroLibraryItem item = new com.bratatro.mooservice.model.v3.BratatroLibraryItem();
                item.setId(id);
                item.setArchive(false);
                api.patchLibraryItem(id, item).blockingFirst();
            }
        }
    }

    /** The books' shelf after its menu's 書封/列表 switch is set to 列表. */
    private static LibraryActivity listStyle() throws Exception {
        LibraryActivity activity = shelf(0, "春日的雨");
        activity.navigator.getCurrentFragment().getView().findViewById(R.id.iv_shelf_menu).performClick();
        // 列表 is tapped in the shelf menu popup to switch the books' shelf to list rows.
        Shelf.tap(Shelf.popup(), "列表");
        Shelf.settle();
        return activity;
    }

    /** The shelf's row (the list's child) that shows text. */
    private static View row(LibraryActivity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Only the first view showing the text is used; if none shows it, get(0) throws
        // IndexOutOfBoundsException.
        activity.navigator.getCurrentFragment().getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        // The climb stops at the RecyclerView's direct child, which is the row. A text outside any
        // RecyclerView fails once the climb passes the root.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void theStyleSwitchTurnsTheBookShelfIntoListRowsAndTheNextStartKeepsThem() throws Exception {
        listStyle();
        // A second activity built after the switch must show list rows, so the style choice
        // persists across starts.
        LibraryActivity again = org.robolectric.Robolectric.buildActivity(LibraryActivity.class).setup().get();
        again.setBookshelfType(0);
        Shelf.settle(() -> Shelf.texts(again.navigator.getCurrentFragment()).contains("春日的雨"));
        // book_image is looked for in the row, and the trailing comment says it marks a list row
        // rather than a card.
        assertNotNull(row(again, "春日的雨").findViewById(R.id.book_image)); // a list row, not a card
    }

    @Test
    public void aListRowSetsItsTitleBesideItsCoverAndASelectedRowShowsItsMarkOverIt() throws Exception {
        LibraryActivity activity = listStyle();
        activity.navigator.getCurrentFragment().getView().findViewById(R.id.iv_shelf_menu).performClick();
        // Batch mode is entered on top of list style, so selecting a row shows its mark.
        Shelf.popup().findViewById(R.id.system_menu_batch).performClick();
        Shelf.settle();
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "春日的雨");
        Shelf.settle();
        View row = row(activity, "春日的雨"), cover = row.findViewById(R.id.book_image), mark = row.findViewById(R.id.item_selected);
        int[] at = new int[2], markAt = new int[2], titleAt = new int[2];
        cover.getLocationOnScreen(at);
        mark.getLocationOnScreen(markAt);
        row.findViewById(R.id.title).getLocationOnScreen(titleAt);
        // The title beside the cover, not under it.
        assertTrue(titleAt[0] >= at[0] + cover.getWidth());
        // As with cards, the mark must have height and lie vertically within the cover.
        assertTrue(mark.getHeight() > 0 && markAt[1] >= at[1] && markAt[1] + mark.getHeight() <= at[1] + cover.getHeight());
    }

    @Test
    public void aDocumentIsDeletedFromTheCloudThroughItsPopup() throws Exception {
        // Type 1 is the documents shelf, which shows Meeting notes once synced.
        LibraryActivity activity = shelf(1, "Meeting notes");
        MooApi3 api = activity.apiClient.getMooService().getApi();
        java.io.File file = new java.io.File(activity.getFilesDir(), "temp/Old Draft.txt");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "An old draft.".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The file's byte length is passed as a string along with its name and MIME type, and the
        // upload must show the title on the shelf.
        activity.uploadLocalFile("Old Draft.txt", String.valueOf(file.length()), "text/plain", "0", "0", file);
        Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).contains("Old Draft.txt"));
        Shelf.longTap(activity.navigator.getCurrentFragment().getView(), "Old Draft.txt");
        Shelf.popup().findViewById(R.id.illustrator).performClick();
        // setting_item_cloud, reached through the illustrator popup item, deletes the document
        // from the cloud after confirm.
        Shelf.popup().findViewById(R.id.setting_item_cloud).performClick();
        confirm();
        Shelf.settle(() -> !Shelf.texts(activity.navigator.getCurrentFragment()).contains("Old Draft.txt"));
        assertFalse(Shelf.texts(activity.navigator.getCurrentFragment()).contains("Old Draft.txt"));
        // Besides leaving the shelf, the document must be gone from the server's document list.
        for (BratatroDoc doc : api.getDocuments().blockingFirst().body().get()) {
            assertFalse("Old Draft.txt".equals(doc.title()));
        }
    }

    @Test
    public void aConvertedDocumentOpensInTheReader() throws Exception {
        LibraryActivity activity = shelf(1, "Meeting notes");
        // The first tap downloads the converted document, the next opens it.
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "Meeting notes");
        // The wait uses the repository's state for doc31 before the second tap.
        Shelf.settle(() -> activity.bookshelfRepository.isDownloading("doc31") && !activity.bookshelfRepository.activeDownloads.containsKey("doc31"));
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "Meeting notes");
        assertTrue("the reader opens", readerOpens(activity));
    }

    /** Taps the shelf's sort word (預設排序) and answers the pop-up of its choices, which must show. */
    private static android.widget.PopupWindow sortChoices(LibraryActivity activity) throws Exception {
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "預設排序");
        Shelf.settle();
        // The sort popup is taken as the application's latest popup window, and it must be
        // showing.
        android.widget.PopupWindow sorter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the sort's choices show", sorter != null && sorter.isShowing());
        return sorter;
    }

    @Test
    public void theSortWordOpensItsChoices() throws Exception {
        sortChoices(shelf(0, "春日的雨"));
    }

    @Test
    public void theChosenSortShowsItsCheckMarkAlone() throws Exception {
        // The popup's views are walked depth-first with a stack.
        java.util.ArrayDeque<View> left = new java.util.ArrayDeque<>(java.util.List.of(sortChoices(shelf(0, "春日的雨")).getContentView()));
        int checked = 0;
        while (!left.isEmpty()) {
            View v = left.pop();
            // A SorterOptionView with its check visible counts as chosen, its order switch must be
            // GONE, and its children are not searched.
            if (v instanceof com.bratatro.mooreader.ui.views.SorterOptionView && v.findViewById(R.id.check_image_view).getVisibility() == View.VISIBLE) {
                checked++;
                assertEquals(View.GONE, v.findViewById(R.id.order_switch_layout).getVisibility());
            } else if (v instanceof android.view.ViewGroup) {
                // Any other ViewGroup pushes its children, so options nested at any depth are
                // found.
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) left.push(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        // Exactly one option may show the check.
        assertEquals(1, checked);
    }

    @Test
    public void theInstallmentShelfsSortWordOpensItsChoicesAndShowsTheOneChosen() throws Exception {
        // Type 9 is the installment shelf, listing the series 城市閱讀.
        LibraryActivity activity = shelf(9, "城市閱讀");
        android.widget.PopupWindow sorter = sortChoices(activity);
        // The chosen group sort is saved and its word shows on the sort button.
        Shelf.tap(sorter.getContentView(), "加入時間");
        // After 加入時間 is tapped, the shelf's own texts must show it, not just the popup's.
        Shelf.settle(() -> Shelf.texts(activity.navigator.getCurrentFragment()).contains("加入時間"));
        assertTrue(Shelf.texts(activity.navigator.getCurrentFragment()).contains("加入時間"));
    }

    @Test
    public void aFinishedBookIsDownloadedFromItsRecordAndOpens() throws Exception {
        // Only the sign-in is needed here; the returned activity goes unused.
        Shelf.signedIn();
        android.app.Activity finished = org.robolectric.Robolectric.buildActivity(
                com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity.class).setup().get();
        // The finished-records activity loads its rows later, so the test waits for action_button
        // to exist.
        Shelf.settle(() -> finished.findViewById(R.id.action_button) != null);
        finished.findViewById(R.id.action_button).performClick();
        confirm(); // 這本書尚未下載到此裝置，是否下載？ 下載: the download reads the row's reading id
        assertTrue("the downloaded book opens in the reader", readerOpens(finished));
    }

    /** Waits until the activity starts the reader. */
    private static boolean readerOpens(android.app.Activity activity) throws InterruptedException {
        // opened lives in an array so the lambda can set it, since captured locals must be
        // effectively final.
        boolean[] opened = new boolean[1];
        Shelf.settle(() -> {
            // Each check drains every started intent, because getNextStartedActivity hands out one
            // per call. Once a ReaderActivity is seen, opened stays true.
            for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened[0] |= i.getComponent() != null && i.getComponent().getClassName().endsWith(".ReaderActivity");
            }
            return opened[0];
        });
        return opened[0];
    }

    @Test
    public void theInstallmentShelfListsTheSeriesAndATapOpensItsIssues() throws Exception {
        // Type 9 lists the series, and its group content must show the first issue.
        groupOpensItsIssue(9, "城市閱讀", "城市閱讀 第1期");
    }

    @Test
    public void theMagazineShelfListsTheSubscriptionAndATapOpensItsIssues() throws Exception {
        // Type 7 lists the subscription the same way.
        groupOpensItsIssue(7, "港灣週刊", "港灣週刊 第1期");
    }

    @Test
    public void theInstallmentShelfsFilterCountsTheFiltersChosen() throws Exception {
        LibraryActivity activity = shelf(9, "城市閱讀");
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), "篩選");
        android.widget.TextView count = Shelf.popup().findViewById(R.id.filter_result_count_text);
        // With no filter chosen, the count text reads 未設定篩選條件.
        assertEquals("未設定篩選條件", count.getText().toString());
        Shelf.tap(Shelf.popup(), "已完結");
        // Choosing 已完結 makes the count read one filter.
        assertEquals("已設定 1 個篩選條件", count.getText().toString());
    }

    @Test
    public void theInstallmentShelfsSearchFieldFiltersTheSeriesByTitle() throws Exception {
        LibraryActivity activity = shelf(9, "城市閱讀");
        Fragment groups = activity.navigator.getCurrentFragment();
        Shelf.tap(groups.getView(), "篩選");
        EditText field = Shelf.popup().findViewById(R.id.moo_search_edit_text);
        field.setText("不存在的書名");
        // A keyword no series title contains empties the list, and the keyword itself counts as
        // one filter.
        Shelf.settle(() -> !Shelf.texts(groups).contains("城市閱讀"));
        assertFalse("a keyword no title holds empties the list", Shelf.texts(groups).contains("城市閱讀"));
        assertEquals("已設定 1 個篩選條件", ((android.widget.TextView) Shelf.popup().findViewById(R.id.filter_result_count_text)).getText().toString());
        field.setText("城市");
        // A part of the title brings the series back into the list.
        Shelf.settle(() -> Shelf.texts(groups).contains("城市閱讀"));
        assertTrue("a part of the title keeps the series", Shelf.texts(groups).contains("城市閱讀"));
    }

    /** The group shelf of that type lists the group; a tap on it opens its group content with the issue. */
    private static void groupOpensItsIssue(int type, String group, String issue) throws Exception {
        LibraryActivity activity = shelf(type, group);
        Shelf.tap(activity.navigator.getCurrentFragment().getView(), group);
        // The wait needs the GroupContentFragment to exist and to show the issue, since the
        // fragment appears before its contents load.
        Shelf.settle(() -> shown(activity, "GroupContentFragment") != null && Shelf.texts(shown(activity, "GroupContentFragment")).contains(issue));
        assertTrue(Shelf.texts(shown(activity, "GroupContentFragment")).contains(issue));
    }
}
