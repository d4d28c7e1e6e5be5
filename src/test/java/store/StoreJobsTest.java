/*
 * Tests the store home inside LibraryActivity and the search screen opened from it, and provides
 * waitFor, which the other store tests import. Before each test, StandIns.start() runs, the
 * library activity is set up, and the test waits until the StoreFragment's adapter has rows.
 * Search tests open SearchFragment through the search bar and feed it words through enter, which
 * types a word and sends Enter to the search view's key listener.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import app.notification.SearchFragment;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooservice.model.v3.BratatroPageRow;
import com.bratatro.mooservice.model.v3.BratatroActionCell;
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;
import app.notification.StoreActionMapper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;

/** The store's jobs from the store home, against the server stand-ins. */
@RunWith(AppTestRunner.class)
public class StoreJobsTest {
    private LibraryActivity library;
    private StoreFragment store;

    /**
     * setup() takes the activity to resumed, after which the store fragment is found under the tag
     * store-view-app-v3.
     */
    @Before
    public void openTheStoreHome() {
        standin.StandIns.start();
        library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class)).setup().get();
        store = (StoreFragment) library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3");
        waitFor(() -> store.adapter.getItemCount() > 0);
    }

    /** Waits in real time (the requests run on background threads), running the main looper. */
    public static void waitFor(BooleanSupplier done) {
        // Allows at most 400 rounds of 50 ms, about 20 seconds; the condition is checked before
        // each round, so one that already holds returns at once.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Idling runs whatever the background requests posted to the main thread, where views
            // and adapters are updated.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked failure, so waitFor needs no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked one last time, so one that became true during the final sleep
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeRowsFill() {
        assertTrue(store.binding.listView.isShown());
        // The home holds exactly six rows: row 0 is the banner set, and row 2 is the 新書上架 row with
        // three books.
        assertEquals(6, store.adapter.getItemCount());
        assertEquals("banner_set", ((BratatroPageRow) store.adapter.rows.get(0)).layout());
        assertEquals("新書上架", ((BratatroPageRow) store.adapter.rows.get(2)).title());
        assertEquals(3, ((BratatroPageRow) store.adapter.rows.get(2)).books().size());
    }

    @Test
    public void theBannerBeforeTheFirstIsTheLast() {
        BratatroPageRow banners = (BratatroPageRow) store.adapter.rows.get(0);
        java.util.List<BratatroActionCell> actions = new java.util.ArrayList<>(banners.actions());
        // A third banner is built from the first banner's book, giving the row a distinct last
        // title to look for.
        BratatroActionCell third = new BratatroActionCell("ac_third");
        third.setTarget("book");
        third.setTitle("第三則");
        third.setBook(actions.get(0).book());
        actions.add(third);
        banners.setActions(actions);
        // A fresh holder is created and bound by hand at position 0, so the row is checked without
        // the list laying it out.
        BannerViewHolderV3 row = (BannerViewHolderV3) store.adapter.createViewHolder(store.binding.listView, store.adapter.getItemViewType(0));
        store.adapter.bindViewHolder(row, 0);
        // Swiping back from the first banner settles on the page before it, a copy of the last banner.
        assertEquals("第三則", ((StoreActionMapper) row.items.get(0)).title);
    }

    @Test
    public void theSearchBarOpensTheSearchScreen() {
        SearchFragment search = openSearch();
        assertNotNull(search);
        assertTrue(search.searchView.isShown());
    }

    @Test
    public void aKeywordListsItsBooks() {
        SearchFragment search = openSearch();

        // Blank input is no search.
        assertTrue(!enter(search, "  "));

        enter(search, "城市");
        waitFor(() -> search.results != null && !search.results.isEmpty());
        // 城市 matches two books, and the results list is shown.
        assertEquals(2, search.results.size());
        assertTrue(search.mainResults.isShown());

        enter(search, "沒有這本書");
        // A word with no match shows 無搜尋結果 and hides the results list.
        waitFor(() -> search.emptyText.isShown() && "無搜尋結果".contentEquals(search.emptyText.getText()));
        assertTrue(!search.mainResults.isShown());
    }

    /** A search whose request fails (nothing answers) ends as one that finds nothing, not searching on. */
    @Test
    public void aSearchThatCannotReachTheStoreFindsNothing() throws Exception {
        SearchFragment search = openSearch();
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // Pointing the HTTPS proxy at that closed port makes connections that use these properties
        // fail to connect.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            enter(search, "城市");
            waitFor(() -> "無搜尋結果".contentEquals(search.emptyText.getText()));
        } finally {
            System.clearProperty("https.proxyHost");
        }
    }

    @Test
    public void aHistoryRowShowsAndSearchesItsWord() {
        SearchFragment search = openSearch();
        for (String word : new String[] {"城市", "第2期"}) {
            enter(search, word);
            // Each word's search is awaited before the next begins, so the history gains both
            // words in order.
            waitFor(() -> word.equals(search.keyword) && search.results != null);
        }
        // The second row, the earlier word: it shows it, and a tap searches it again.
        androidx.recyclerview.widget.RecyclerView.Adapter rows = search.historyList.getAdapter();
        // Row 1 of the history adapter is created and bound directly, without the list laying it
        // out.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.createViewHolder(search.historyList, rows.getItemViewType(1));
        rows.bindViewHolder(row, 1);
        assertTrue(achievement.AchievementTestBase.texts(row.itemView).contains("城市"));
        row.itemView.performClick();
        // keyword changing back to 城市 shows that the tap ran a new search.
        waitFor(() -> "城市".equals(search.keyword));
    }

    private SearchFragment openSearch() {
        store.binding.searchBar.performClick();
        // Idling commits the fragment transaction queued by the bar's tap, so the tag lookup finds
        // SearchFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchFragment) library.getSupportFragmentManager().findFragmentByTag("SearchFragment");
    }

    /** Types the word and presses the keyboard's Enter, which runs the search. */
    private static boolean enter(SearchFragment search, String word) {
        search.searchView.searchEditText.setText(word);
        // The key event goes straight to the search view's onKey, and the result tells whether the
        // listener handled it.
        return search.searchView.onKey(search.searchView.searchEditText, android.view.KeyEvent.KEYCODE_ENTER,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
    }
}
