/*
 * Drives the unlimited-plan screens under Robolectric as the seeded user from SignedIn. The
 * helpers at the end set up each entry point: planTab builds LibraryActivity, settles while it
 * syncs and selects tab 12; planShelf taps the sync button and opens the first plan row's shelf;
 * store, category and details build their activities from intent extras. The tests read the
 * outcome back through api(), the app's own MooApi3 from its service registry, and check
 * favourites, auto-favour categories and recorded requests. favour adds a favourite only when it
 * is missing, and settle, the common wait, idles the main looper between 50 ms sleeps so
 * background threads can post their results.
 */
package unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;

import app.library2.ServiceRegistry;
import app.unlimited.UnlimitedSearchFragment;
import app.unlimited.UnlimitedsBookshelfFragment;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreBookListFragment;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;
import com.bratatro.mooservice.repository.network.MooApi3;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;
import start.SignedIn;

/** The unlimited-plan jobs for the seeded reader against the stand-in. */
@RunWith(AppTestRunner.class)
public class UnlimitedJobsTest {

    @Test
    public void tabTwelveListsMyPlansAndItsSyncButtonCountsMyFavourites() throws Exception {
        SignedIn.asSeededUser();
        // Makes sure at least one favourite exists, so the sync count below can be at least 1.
        favour("ui2");
        UnlimitedsFragment tab = planTab();
        List<String> before = texts(tab.getView());
        // Before syncing, the plan row shows its title and the "待同步" state.
        assertTrue(before.toString(), before.contains("暢讀方案") && before.contains("待同步"));
        ((BasicIconImage) tab.binding.mapStorage).performClick();
        settle();
        // Takes the first text ending in " 本": "3 本" gives 3. With no such text, "" reaches
        // parseInt and the test fails with a NumberFormatException.
        String count = texts(tab.getView()).stream().filter(t -> t.endsWith(" 本")).findFirst().orElse("");
        assertTrue(count, Integer.parseInt(count.replace(" 本", "")) >= 1);
        // The plan's info: its title and rules.
        row(tab, R.id.unlimiteds_genre_info_area).performClick();
        // The info dialog is the latest one Robolectric recorded; its decor view holds the title
        // and the plan's rule text.
        List<String> info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(info.toString(), info.contains("暢讀方案") && info.contains("方案期間可閱讀方案內的所有書籍與雜誌。"));
    }

    @Test
    public void myPlanShelfListsFavouritesAndRemovesTheSelectedOnes() throws Exception {
        SignedIn.asSeededUser();
        favour("ui1");
        UnlimitedsBookshelfFragment shelf = planShelf();
        assertTrue(texts(shelf.getView()).toString(), texts(shelf.getView()).contains("城市閱讀 第1期"));
        // The shelf's menu: the plan's info, and batch mode on the library's batch bar.
        ((View) shelf.binding.pagerView).performClick();
        SystemMenuPopupWindow menu = (SystemMenuPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(menu.getContentView()).contains("關於暢讀方案"));
        ((View) menu.binding.unlimitedInfoItem).performClick();
        List<String> info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(info.toString(), info.contains("到期日：2027/06/30") && info.contains("方案期間可閱讀方案內的所有書籍與雜誌。"));
        ((View) shelf.binding.pagerView).performClick();
        menu = (SystemMenuPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(menu.getContentView()).contains("批次管理"));
        ((View) menu.binding.iconThird).performClick();
        // In batch mode the library activity's contentBinding is a BatchBar, which holds the
        // remove button.
        BatchBar bar = (BatchBar) ((LibraryActivity) shelf.getActivity()).binding.contentBinding;
        // Nothing selected: a message, nothing removed.
        bar.findViewById(R.id.ll_view_move).performClick();
        settle();
        // With nothing selected the remove only shows a message, so the backend's favourite list
        // stays non-empty.
        assertFalse(api().getFavorItemRelationship_().execute().body().get().isEmpty());
        shelf.presenter.listState.selectAll(true);
        bar.findViewById(R.id.ll_view_move).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // selectAll(true) picked every shelf title, so the backend is left with no favourites at
        // all.
        assertTrue(api().getFavorItemRelationship_().execute().body().get().isEmpty());
        assertFalse(texts(shelf.getView()).contains("城市閱讀 第1期"));
    }

    /** Back on my plan shelf goes to the store home, which then shows alone: the plan tab is hidden. */
    @Test
    public void backFromMyPlanShelfShowsTheStoreHomeAlone() throws Exception {
        SignedIn.asSeededUser();
        UnlimitedsBookshelfFragment shelf = planShelf();
        LibraryActivity library = (LibraryActivity) shelf.getActivity();
        // Goes through the OnBackPressedDispatcher, which runs the callbacks the activity and its
        // fragments registered.
        library.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertTrue(library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3").isVisible());
        assertTrue(library.getSupportFragmentManager().findFragmentByTag("unlimiteds-view").isHidden());
    }

    @Test
    public void aLongPressOnMyPlanShelfDropsTheFavourite() throws Exception {
        SignedIn.asSeededUser();
        favour("ui2");
        UnlimitedsBookshelfFragment shelf = planShelf();
        // Finds the title's text view; the long press belongs to an ancestor, so the walk climbs
        // to the first long-clickable one.
        View row = achievement.AchievementTestBase.find(shelf.getView(), "城市閱讀 第2期");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        BookSettingPopupWindow popup = (BookSettingPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).contains("取消收藏"));
        ((View) popup.binding.itemView).performClick();
        settle();
        assertFalse(texts(shelf.getView()).contains("城市閱讀 第2期"));
        // No backend favourite may still point at the item ui2.
        for (BratatroFavorItem f : api().getFavorItemRelationship_().execute().body().get()) {
            assertFalse("ui2".equals(f.unlimitedItem().id()));
        }
    }

    @Test
    public void searchingMyPlanShelfFindsItsTitlesByKeyword() throws Exception {
        SignedIn.asSeededUser();
        favour("ui1");
        UnlimitedsBookshelfFragment shelf = planShelf();
        ((View) shelf.binding.categoryFilter).performClick();
        settle();
        app.bookshelf6.UnlimitedsBookshelfSearchFragment search = (app.bookshelf6.UnlimitedsBookshelfSearchFragment)
                shelf.getActivity().getSupportFragmentManager().findFragmentByTag("UnlimitedsBookshelfSearchFragment");
        com.bratatro.mooreader.library.store.view.MooSearchView box = (com.bratatro.mooreader.library.store.view.MooSearchView) search.binding.rightRow;
        // Blank: no query, no summary; then a keyword finds the favoured title, another finds none.
        box.setText("   ");
        // typed waits out both debounce timers before the result is read.
        typed();
        assertEquals(View.GONE, search.binding.summaryText.getVisibility());
        box.setText("第1期");
        typed();
        // The summary carries the keyword and the count: one favourited title holds "第1期".
        assertEquals("搜尋：第1期 搜尋結果，共 1 筆", search.binding.summaryText.getText().toString());
        assertEquals("城市閱讀 第1期", ((app.book.model.BookItemViewModel) search.searchResultAdapter.items.get(0)).bookTitle);
        box.setText("雨季");
        typed();
        assertEquals("搜尋：雨季 搜尋結果，共 0 筆", search.binding.summaryText.getText().toString());
    }

    @Test
    public void myPlanShelfsSortWordOpensItsChoices() throws Exception {
        SignedIn.asSeededUser();
        UnlimitedsBookshelfFragment shelf = planShelf();
        // A tap on the sort's word goes to the nearest view that takes it, which must be shown.
        View tapped = shelf.binding.rightButton;
        while (!tapped.isClickable()) {
            tapped = (View) tapped.getParent();
        }
        assertTrue(tapped.isShown());
        tapped.performClick();
        settle();
        PopupWindow sorter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // getLatestPopupWindow can return a dismissed popup, so isShowing is checked as well.
        assertTrue("the sort's choices show", sorter != null && sorter.isShowing());
    }

    @Test
    public void addingATitleToMyPlanShelfShowsInTheNextRead() throws Exception {
        SignedIn.asSeededUser();
        MooBookItem book = new MooBookItem();
        book.bookId = "b4";
        // The extras name the plan item ui1, its type "1" and the product and experience types;
        // allow_favor and is_active let the favourite toggle act.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlimitedBookDetailsActivity.class)
                .putExtra("book-tag", book).putExtra("unlimitedItemId", "ui1").putExtra("unlimitedTypeId", "1")
                .putExtra("productType", "book").putExtra("experienceType", "book")
                .putExtra("allow_favor", true).putExtra("is_active", true);
        UnlimitedBookDetailsFragment details = details(intent);
        // Calls the presenter directly instead of tapping the heart view.
        details.presenter.toggleFavorite();
        settle();
        boolean listed = false;
        for (BratatroFavorItem f : api().getFavorItemRelationship_().execute().body().get()) {
            // Any backend favourite for ui1 sets listed; the |= keeps it true once it is found.
            listed |= "ui1".equals(f.unlimitedItem().id());
        }
        assertTrue(listed);
    }

    @Test
    public void aTitlesShareSendsItsTitleAndBuyOpensItsStoreDetails() throws Exception {
        UnlimitedBookDetailsFragment details = titleDetails();
        details.binding.shareButton.performClick();
        // The share button starts a chooser, and Intent.createChooser puts the actual share intent
        // under EXTRA_INTENT.
        Intent chooser = org.robolectric.Shadows.shadowOf(details.getActivity()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must begin with the title in 《》, for example 《T》 for a title T.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("《" + details.presenter.bookInfo.title + "》"));
        details.binding.buyButton.performClick();
        Intent store = org.robolectric.Shadows.shadowOf(details.getActivity()).getNextStartedActivity();
        assertEquals(com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity.class.getName(), store.getComponent().getClassName());
        // Buy opens the store's book details for the title's book, b4, passed as a MooBookItem
        // under "book-tag".
        assertEquals("b4", ((MooBookItem) store.getSerializableExtra("book-tag")).bookId);
    }

    /** Signed in, the details of the plan's title ui1 (the book b4). */
    private static UnlimitedBookDetailsFragment titleDetails() throws Exception {
        // Unlike the test above, these extras carry no allow_favor or is_active.
        SignedIn.asSeededUser();
        MooBookItem book = new MooBookItem();
        book.bookId = "b4";
        return details(new Intent(RuntimeEnvironment.getApplication(), UnlimitedBookDetailsActivity.class)
                .putExtra("book-tag", book).putExtra("unlimitedItemId", "ui1").putExtra("unlimitedTypeId", "1")
                .putExtra("productType", "book").putExtra("experienceType", "book"));
    }

    @Test
    public void aTitlesDetailsTurnedWithTheScreenShowOneDetailsPage() throws Exception {
        // Only the intent of the first details activity is reused. recreate() destroys the new
        // activity and builds it again from its saved state, and the FragmentManager restores the
        // fragments it held.
        UnlimitedBookDetailsActivity turned = Robolectric.buildActivity(UnlimitedBookDetailsActivity.class, titleDetails().getActivity().getIntent())
                .setup().recreate().get();
        settle();
        // Exactly one details fragment after the rebuild: the restored one, with no second one
        // added next to it.
        long pages = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UnlimitedBookDetailsFragment).count();
        assertEquals(1, pages);
    }

    static UnlimitedBookDetailsFragment details(Intent intent) throws Exception {
        UnlimitedBookDetailsActivity activity = Robolectric.buildActivity(UnlimitedBookDetailsActivity.class, intent).setup().get();
        // Settles before the lookup so the fragment has been added and has loaded the title.
        settle();
        // Returns null if no fragment carries that tag.
        return (UnlimitedBookDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("UnlimitedBookDetailsFragment");
    }

    @Test
    public void aTitlesDetailsShowTheirLayoutNoteTabsAndDescription() throws Exception {
        UnlimitedBookDetailsFragment details = titleDetails();
        List<String> shown = texts(details.getView());
        // The note shown is either the fixed-layout or the reflow message, depending on the
        // title's layout.
        assertTrue(shown.toString(), shown.contains(details.getString(R.string.tv_book_details_fixed_layout_message))
                || shown.contains(details.getString(R.string.tv_book_details_reflow_layout_message)));
        assertTrue(details.binding.tabLayout.isShown() && details.binding.detailText.length() > 0);
    }

    @Test
    public void thePlanStoreNamesItsGroupsAndItemsAndMarksFavourites() throws Exception {
        SignedIn.asSeededUser();
        favour("ui2");
        UnlimitedsStoreActivity store = store();
        // texts lists the switch's labels, so this checks all three and their order.
        assertEquals(List.of("全部", "雜誌", "書籍"), texts(store.findViewById(R.id.unlimited_store_status_switch)));
        assertTrue(texts(store.getWindow().getDecorView()).contains("城市閱讀 第2期"));
        List<String> favoured = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnlimitedsStoreBookListFragment) {
                // Collects favourited item ids from every list fragment the store holds; the check
                // passes if any of them marks ui2.
                for (Object item : ((UnlimitedsStoreBookListFragment) f).items) {
                    if (((BratatroUnlimitedItem) item).isFavor()) {
                        favoured.add(((BratatroUnlimitedItem) item).id());
                    }
                }
            }
        }
        assertTrue(favoured.toString(), favoured.contains("ui2"));
    }

    @Test
    public void thePlanStoreListsItsCategoriesAggregationsAndItems() throws Exception {
        SignedIn.asSeededUser();
        UnlimitedsStoreActivity store = store();
        assertTrue(texts(store.getWindow().getDecorView()).contains("文學小說"));
        List<String> listed = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnlimitedsStoreBookListFragment) {
                for (Object item : ((UnlimitedsStoreBookListFragment) f).items) {
                    listed.add(((BratatroUnlimitedItem) item).id());
                }
            }
        }
        assertTrue(listed.toString(), listed.contains("ui1") && listed.contains("ui2"));
        ((View) store.binding.localSource).performClick();
        settle();
        PopupWindow aggregations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(aggregations.getContentView()).containsAll(List.of("精選書單", "主題書展")));
        // Closed before the category popup is opened.
        aggregations.dismiss();
        // The category popup: the plan's magazine lists (none), then its book lists; a list opens its page.
        ((View) store.binding.database).performClick();
        // The category popup's content view is kept, so its later changes can be read from it.
        View lists = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup opens on the plan's magazine lists, which have none, so the book list's label
        // is absent until moo_right_button switches to book lists.
        assertFalse(texts(lists).contains("文學小說"));
        lists.findViewById(R.id.moo_right_button).performClick();
        assertTrue(texts(lists).contains("文學小說"));
        // The first label_view starts the category activity with list_id ul1.
        lists.findViewById(R.id.label_view).performClick();
        assertEquals("ul1", shadowOf(store).getNextStartedActivity().getStringExtra("list_id"));
    }

    @Test
    public void theStoreListsHeartAddsAndRemovesAFavourite() throws Exception {
        SignedIn.asSeededUser();
        // Without this, per its note, the plan fails its expiry check on this device.
        planTab(); // the plan known on this device (its expiry check passes)
        UnlimitedsStoreActivity store = store();
        for (androidx.fragment.app.Fragment f : store.getSupportFragmentManager().getFragments()) {
            // Tests the first list fragment that has items, using its first item.
            if (f instanceof UnlimitedsStoreBookListFragment && !((UnlimitedsStoreBookListFragment) f).items.isEmpty()) {
                UnlimitedsStoreBookListFragment list = (UnlimitedsStoreBookListFragment) f;
                BratatroUnlimitedItem item = (BratatroUnlimitedItem) list.items.get(0);
                boolean was = item.isFavor();
                // Tapped twice: the favourite flips at the stand-in and comes back as it was.
                for (boolean expected : new boolean[] {!was, was}) {
                    heart(list, item).performClick();
                    settle();
                    assertEquals(expected, item.isFavor());
                    boolean listed = false;
                    for (BratatroFavorItem fav : api().getFavorItemRelationship_().execute().body().get()) {
                        listed |= item.id().equals(fav.unlimitedItem().id());
                    }
                    assertEquals(expected, listed);
                }
                // One list is enough; reaching the throw means no list had items.
                return;
            }
        }
        throw new AssertionError("no store list");
    }

    /**
     * Finds the heart on the row showing item by comparing each row's favor-tag view tag by
     * identity (==), so it must be the very item object the adapter bound. Only laid-out rows are
     * searched; an item scrolled off screen ends in an AssertionError.
     */
    static View heart(UnlimitedsStoreBookListFragment list, BratatroUnlimitedItem item) {
        androidx.recyclerview.widget.RecyclerView rows = list.getView().findViewById(2131298066);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View heart = rows.getChildAt(i).findViewById(R.id.unlimited_store_box_favor_tag);
            if (heart != null && heart.getTag() == item) {
                return heart;
            }
        }
        throw new AssertionError("no row for " + item.id());
    }

    @Test
    public void searchingThePlanFindsAnItemThroughItsBook() throws Exception {
        SignedIn.asSeededUser();
        UnlimitedsStoreActivity store = store();
        ((View) store.binding.headerBinding).performClick();
        settle();
        UnlimitedSearchFragment search = (UnlimitedSearchFragment) store.getSupportFragmentManager().findFragmentByTag("searchFragment");
        // onSearch is called directly, so there is no debounce to wait out.
        search.onSearch("   ");
        settle();
        assertTrue(search.searchResults.isEmpty());
        search.onSearch("第1期");
        settle();
        assertTrue(texts(search.getView()).contains("城市閱讀 第1期"));
        // The query reaches ui1 through its book's title, giving exactly one result.
        assertEquals(1, search.searchResults.size());
        assertEquals("ui1", search.searchResults.get(0).id());
    }

    @Test
    public void aCategorysAutoFavouriteToggleIsKeptAtTheStandIn() throws Exception {
        SignedIn.asSeededUser();
        // Before the plan is known on this device, the toggle is put back and nothing is sent.
        UnlimitedsStoreCategoryActivity category = category("1");
        assertTrue(texts(category.getWindow().getDecorView()).contains("城市閱讀 第1期"));
        ((View) category.binding.avatarImage).performClick();
        Switch toggle = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.switch_my_downloads);
        // The popup's switch_my_downloads toggle sets the category's auto-favourite.
        toggle.performClick();
        settle();
        // The switch is put back off and the backend has no auto-favour for ul1.
        assertFalse(toggle.isChecked());
        assertFalse(autoFavoured());
        // Once tab 12 has synced my plans, the toggle keeps the category's auto-favourite.
        planTab();
        // A fresh category activity, so its state is read after planTab's sync.
        category = category("1");
        ((View) category.binding.avatarImage).performClick();
        toggle = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.switch_my_downloads);
        toggle.performClick();
        settle();
        // Each tap now changes the backend: on adds ul1, off removes it.
        assertTrue(autoFavoured());
        toggle.performClick();
        settle();
        assertFalse(autoFavoured());
    }

    @Test
    public void openingATitleOnMyPlanShelfDownloadsItAndOpensTheReader() throws Exception {
        SignedIn.asSeededUser();
        favour("ui2");
        // The device has room for downloads (Robolectric's file systems report none).
        java.io.File files = RuntimeEnvironment.getApplication().getFilesDir();
        // ShadowStatFs.registerStats takes blocks in total, free and available: here 1<<20 =
        // 1048576 in total and 1<<19 = 524288 free and available. The files directory and its
        // parent are both registered, so either path reports space.
        org.robolectric.shadows.ShadowStatFs.registerStats(files.getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowStatFs.registerStats(files, 1 << 20, 1 << 19, 1 << 19);
        UnlimitedsBookshelfFragment shelf = planShelf();
        // The first tap downloads the title, the next opens it.
        app.book.model.BookItemViewModel title = shelf.presenter.listState.books.get(0);
        // The first click on a title not yet downloaded starts its download.
        shelf.presenter.onItemClick(title);
        // Each settle takes about 2 s; up to 15 rounds while the download is still listed as
        // active. The bound ends a stuck download at the assertions instead of hanging.
        for (int i = 0; i < 15 && shelf.presenter.localBookStore.activeDownloads.containsKey(title.bookId); i++) {
            settle();
        }
        // The download is done, so the same click now opens the reader.
        shelf.presenter.onItemClick(title);
        Intent reader = shadowOf(shelf.getActivity()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the title's id as BOOK_ID and the IS_UNLIMITED flag.
        assertEquals(title.bookId, reader.getStringExtra("BOOK_ID"));
        assertTrue(reader.getBooleanExtra("IS_UNLIMITED", false));
    }

    @Test
    public void listeningToATitleOnMyListeningPlanShelfDownloadsItAndOpensThePlayer() throws Exception {
        SignedIn.asSeededUser();
        java.io.File files = RuntimeEnvironment.getApplication().getFilesDir();
        org.robolectric.shadows.ShadowStatFs.registerStats(files.getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowStatFs.registerStats(files, 1 << 20, 1 << 19, 1 << 19);
        UnlimitedsFragment tab = planTab();
        ((BasicIconImage) tab.binding.mapStorage).performClick();
        settle();
        ListView plans = (ListView) tab.binding.valueKey;
        View listeningPlan = null;
        // Keeps the row whose texts include "暢聽方案"; if several match, the last wins, and if none
        // does, listeningPlan stays null and the click below throws.
        for (int i = 0; i < plans.getChildCount(); i++) {
            View row = plans.getChildAt(i);
            listeningPlan = texts(row).contains("暢聽方案") ? row.findViewById(R.id.unlimiteds_genre_syncarea) : listeningPlan;
        }
        // The row's sync area opens that plan's shelf.
        listeningPlan.performClick();
        settle();
        UnlimitedsBookshelfFragment shelf = (UnlimitedsBookshelfFragment) tab.getActivity().getSupportFragmentManager()
                .findFragmentByTag(UnlimitedsBookshelfFragment.class.getSimpleName());
        app.book.model.BookItemViewModel title = shelf.presenter.listState.books.get(0);
        assertEquals("夏夜有聲", title.bookTitle);
        shelf.presenter.onItemClick(title);
        for (int i = 0; i < 15 && shelf.presenter.localBookStore.activeDownloads.containsKey(title.bookId); i++) {
            settle();
        }
        shelf.presenter.onItemClick(title);
        Intent player = shadowOf(shelf.getActivity()).getNextStartedActivity();
        assertEquals(com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("IS_UNLIMITED", false));
        // The player opens the downloaded title as the plan's: the host's media player, its log service bound.
        java.io.File book = new java.io.File(files, app.account.SessionManager.booksDir + "/b3");
        // ShadowMediaPlayer needs MediaInfo registered for a data source before it can play it, so
        // each .wav track gets a duration of 1000 ms and a preparation delay of 0.
        for (String track : book.list((d, n) -> n.endsWith(".wav"))) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(book + "/" + track),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService.class);
        // Binds AudiobookLogService's intent to the binder of a service built and created here, so
        // the player's bindService call connects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService.class).create().get().onBind(bind));
        com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity listening =
                Robolectric.buildActivity(com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity.class, player).setup().get();
        settle();
        assertTrue(listening.isUnlimited);
        assertEquals("第一章 春日", listening.audioPlayer.titleView.getText().toString());
        // The first track's title shows and playback has started.
        assertTrue(listening.audioPlayer.player.isPlaying());
        listening.finish();
    }

    /**
     * A plan title whose playback or reading the server already holds (409 to the POST) takes it
     * through the title's stored favourite: 夏夜有聲's (b3), whose playback is kept again, and b5's.
     */
    @Test
    public void aPlaybackOrReadingTheServerAlreadyHoldsIsFetchedThroughTheTitlesFavourite() throws Exception {
        SignedIn.asSeededUser();
        favour("ui2");
        // The first favourite media item; its playback is the one the 409 path must fetch for b3.
        BratatroFavorMediaItem listening = api().getFavorMediaItemRelationship_().execute().body().get().get(0);
        String reading = null;
        for (BratatroFavorItem f : api().getFavorItemRelationship_().execute().body().get()) {
            // The id of the favourite for ui2; if several match, the last one is kept.
            reading = "ui2".equals(f.unlimitedItem().id()) ? f.id() : reading;
        }
        UnlimitedsFragment tab = planTab();
        ((BasicIconImage) tab.binding.mapStorage).performClick();
        settle();
        app.sync.DownloadManager downloads = (app.sync.DownloadManager) ((MooApplication) RuntimeEnvironment.getApplication())
                .components.downloadManagerProvider.get();
        // Removes b3's local playback record, so the last assertion can only pass if the 409 path
        // stored it again.
        downloads.database.mediaPlaybacks.deleteByBookAndUser("b3");
        // Each row gives the book id, the filePath value, the mapper's integer argument and the
        // request that must follow.
        String[][] titles = {{"b3", "audiobook", "0", "GET /store/v3/me/favor_media_items/" + listening.id()},
                {"b5", "epub", "4", "GET /store/v3/me/favor_items/" + reading}};
        for (String[] title : titles) {
            app.book.BookInfo info = new app.book.BookInfo();
            info.bookId = title[0];
            info.filePath = title[1];
            info.unlimitedBook = true;
            app.reader2.BookLoader loader = new app.reader2.BookLoader(downloads, downloads.database, downloads.apiClient.getMooService(),
                    downloads.downloadStore, info, downloads.storagePaths, downloads.application, downloads.apiClient);
            MooBookItem book = new MooBookItem();
            book.bookId = title[0];
            // The loader needs an active title, built from a MooBookItem with the same id.
            loader.activeReader = new app.book.model.BookItemViewModel(book);
            // The request count before this title, so sentSince sees only what the 409 led to.
            int before = standin.StandIns.requests().size();
            // Feeds the mapper a 409 with an empty body and subscribes on the io scheduler;
            // TestObserver records the result while the loop below waits.
            io.reactivex.observers.TestObserver<Object> load = ((io.reactivex.Observable<Object>) new app.reader2.RemoteResponseMapper(loader, Integer.parseInt(title[2]))
                    .apply(retrofit2.Response.error(409, okhttp3.ResponseBody.create(null, "")))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).test();
            // Up to 10 settles, stopping early once the load terminates or the expected GET
            // appears.
            for (int i = 0; i < 10 && !load.isTerminated() && !sentSince(before).contains(title[3]); i++) {
                settle();
            }
            settle();
            // Disposing stops any work still running before the next title.
            load.dispose();
            assertTrue(sentSince(before).contains(title[3]));
        }
        // The playback id from b3's favourite is stored again as b3's reading id.
        assertEquals(listening.playback().id(), downloads.database.mediaPlaybacks.getReadingId("b3"));
    }

    /** 從頭播放 on my listening plan shelf's search result clears the title's saved playback position. */
    @Test
    public void playingASearchedTitleOnMyListeningPlanShelfFromTheStartClearsItsPosition() throws Exception {
        SignedIn.asSeededUser();
        UnlimitedsFragment tab = planTab();
        ((BasicIconImage) tab.binding.mapStorage).performClick();
        settle();
        ListView plans = (ListView) tab.binding.valueKey;
        // The second plan row is the listening plan here.
        plans.getChildAt(1).findViewById(R.id.unlimiteds_genre_syncarea).performClick();
        settle();
        UnlimitedsBookshelfFragment shelf = (UnlimitedsBookshelfFragment) tab.getActivity().getSupportFragmentManager()
                .findFragmentByTag(UnlimitedsBookshelfFragment.class.getSimpleName());
        ((View) shelf.binding.categoryFilter).performClick();
        settle();
        app.bookshelf6.UnlimitedsBookshelfSearchFragment search = (app.bookshelf6.UnlimitedsBookshelfSearchFragment)
                shelf.getActivity().getSupportFragmentManager().findFragmentByTag("UnlimitedsBookshelfSearchFragment");
        ((com.bratatro.mooreader.library.store.view.MooSearchView) search.binding.rightRow).setText("夏夜");
        typed();
        app.book.model.BookItemViewModel title = (app.book.model.BookItemViewModel) search.searchResultAdapter.items.get(0);
        app.data.UserDataDao playbacks = search.bookDataStore.mediaPlaybacks;
        // Saves a position, keyed by bookItem.illustrator, for the title found; exactly one row
        // must be updated, so a saved playback exists.
        assertEquals(1, playbacks.updateReadingPosition(title.bookItem.illustrator, "2:500", 0.5f));
        // onMove is the 從頭播放 action; afterwards the saved progress is 0.
        search.onMove(title);
        assertEquals(0f, playbacks.getPlayback(title.bookItem.illustrator).progress, 0f);
    }

    /** A favourite on a plan list whose book lists no categories is kept under the book's main category. */
    @Test
    public void aFavouriteWhoseBookListsNoCategoriesIsKeptUnderItsMainCategory() throws Exception {
        SignedIn.asSeededUser();
        favour("ui2");
        BratatroFavorItem item = api().getFavorItemRelationship_().execute().body().get().get(0);
        // The favourite's plan list becomes ul1 and its book's category list is emptied.
        item.unlimitedItem().setList(new BratatroUnlimitedCategory("ul1"));
        item.book().setCategory(new ArrayList<>());
        // With no categories, convertFrom files the book under the name of its top main category.
        assertEquals(item.book().topMainCategory().name(), MooLibraryItem.convertFrom(item).book().category);
    }

    /** The same on the listening plan: its favourite audiobook is kept under the book's main category. */
    @Test
    public void aListeningFavouriteWhoseBookListsNoCategoriesIsKeptUnderItsMainCategory() throws Exception {
        SignedIn.asSeededUser();
        BratatroFavorMediaItem item = api().getFavorMediaItemRelationship_().execute().body().get().get(0);
        item.unlimitedItem().setList(new BratatroUnlimitedCategory("ul1"));
        item.book().setCategory(new ArrayList<>());
        assertEquals(item.book().topMainCategory().name(), MooMediaItem.convertFrom(item).book().category);
    }

    /** The search box's 500 ms on the main clock, then the fragment's own 500 ms timer and its query. */
    static void typed() throws InterruptedException {
        // idleFor advances the main looper's clock by 600 ms, past the search box's 500 ms. The
        // fragment's timer runs on real time, so a 700 ms sleep outlasts its 500 ms before settle
        // delivers the query's result.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Thread.sleep(700);
        settle();
    }

    /** Favours the unlimited item at the stand-in as the details page does, unless it already is. */
    static void favour(String itemId) throws Exception {
        // Returns at once if the backend already has a favourite for itemId, so repeat calls add
        // nothing.
        for (BratatroFavorItem f : api().getFavorItemRelationship_().execute().body().get()) {
            if (itemId.equals(f.unlimitedItem().id())) {
                return;
            }
        }
        BratatroFavorItem item = new BratatroFavorItem();
        item.setUnlimitedItem(new BratatroUnlimitedItem(itemId));
        // blockingFirst waits for the POST's first emission, so the favourite exists when favour
        // returns.
        api().postFavorItem(item).blockingFirst();
    }

    /** The requests the stand-in received after the first `before`. */
    static List<String> sentSince(int before) {
        // A view of the list from index before to the end: with 12 requests before and 15 now, the
        // last 3.
        List<String> sent = standin.StandIns.requests();
        return sent.subList(before, sent.size());
    }

    static boolean autoFavoured() {
        // Reads plan "1"'s auto-favour categories from the backend and checks whether ul1 is among
        // them.
        for (BratatroUnlimitedCategory c : api().getAutoFavorCategoryRelationship("unlimiteds", "1").blockingFirst().body().get()) {
            if ("ul1".equals(c.id())) {
                return true;
            }
        }
        return false;
    }

    static MooApi3 api() {
        MooApplication app = (MooApplication) RuntimeEnvironment.getApplication();
        // The same MooApi3 the app uses, taken from the application's service registry.
        return ((ServiceRegistry) app.components.serviceRegistryProvider.get()).getMooService().getApi();
    }

    static UnlimitedsFragment planTab() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Always settles once (i == 0), then up to four more times while activity.syncing stays
        // true.
        for (int i = 0; i < 5 && (i == 0 || activity.syncing); i++) {
            settle();
        }
        // Tab 12 shows the UnlimitedsFragment, tagged "unlimiteds-view".
        activity.selectTab(12);
        settle();
        UnlimitedsFragment tab = (UnlimitedsFragment) activity.getSupportFragmentManager().findFragmentByTag("unlimiteds-view");
        assertNotNull(tab);
        return tab;
    }

    /** The plan's row on tab 12, after the sync button's full sync, opens my plan shelf. */
    static UnlimitedsBookshelfFragment planShelf() throws Exception {
        // Taps the sync button first, as the note above says, before the plan row's sync area
        // opens the shelf.
        UnlimitedsFragment tab = planTab();
        ((BasicIconImage) tab.binding.mapStorage).performClick();
        settle();
        row(tab, R.id.unlimiteds_genre_syncarea).performClick();
        settle();
        return (UnlimitedsBookshelfFragment) tab.getActivity().getSupportFragmentManager()
                .findFragmentByTag(UnlimitedsBookshelfFragment.class.getSimpleName());
    }

    static View row(UnlimitedsFragment tab, int id) {
        ListView list = (ListView) tab.binding.valueKey;
        // Looks only at the list's first laid-out child, the top plan row.
        return list.getChildAt(0).findViewById(id);
    }

    /** The plan's store as my plan shelf opens it. */
    static UnlimitedsStoreActivity store() throws Exception {
        // The extras mirror how the shelf opens the store: plan type "1", its title, active,
        // opened from the library, with the "book" experience type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlimitedsStoreActivity.class)
                .putExtra("unlimited_type_id", "1").putExtra("unlimited_title", "暢讀方案").putExtra("is_active", true)
                .putExtra("from_library", true).putExtra("unlimited_experience_type", "book");
        UnlimitedsStoreActivity store = Robolectric.buildActivity(UnlimitedsStoreActivity.class, intent).setup().get();
        settle();
        return store;
    }

    static UnlimitedsStoreCategoryActivity category(String planId) throws Exception {
        // planId goes in as unlimited_type_id; the list ul1 and its label "文學小说" are fixed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlimitedsStoreCategoryActivity.class)
                .putExtra("unlimited_type_id", planId).putExtra("list_id", "ul1").putExtra("list_label", "文學小說")
                .putExtra("allow_favor", true).putExtra("is_active", true)
                .putExtra("unlimited_experience_type", "book").putExtra("unlimited_title", "暢讀方案");
        UnlimitedsStoreCategoryActivity activity = Robolectric.buildActivity(UnlimitedsStoreCategoryActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    static void settle() throws InterruptedException {
        // Forty rounds of idling and 50 ms sleeps, about 2 s of real time, give background threads
        // time to post. The final idle runs what arrived during the last sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View v) {
        // Delegates to AchievementTestBase.texts, which collects a view tree's texts.
        return achievement.AchievementTestBase.texts(v);
    }
}
