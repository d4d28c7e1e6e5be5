package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf5.StoreDetailFragment;
import app.notification.SearchFragment;

import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooservice.model.v3.BratatroPageRow;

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

    @Before
    public void openTheStoreHome() {
        standin.StandIns.start();
        library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class)).setup().get();
        store = (StoreFragment) library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3");
        waitFor(() -> store.adapter.getItemCount() > 0);
    }

    /** Waits in real time (the requests run on background threads), running the main looper. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeRowsFillAndACollectionPageListsItsBooks() {
        assertTrue(store.binding.listView.isShown());
        assertEquals("banner_set", ((BratatroPageRow) store.adapter.rows.get(0)).layout());
        assertEquals("新書上架", ((BratatroPageRow) store.adapter.rows.get(2)).title());

        // The icon row's first cell, "collection_col2", as its tap builds it.
        StorePage page = new StorePage();
        page.pageType = "collection";
        page.pageTitle = "col2";
        page.categoryId = "雜誌";
        store.openStorePage(page);
        Fragment shown = library.getSupportFragmentManager().findFragmentByTag("dcol2");
        assertNotNull(shown);
        StoreDetailFragment detail = (StoreDetailFragment) shown;
        waitFor(() -> detail.adapter != null && detail.adapter.getItemCount() == 3);
    }

    @Test
    public void searchShowsTopKeywordsThenSuggestions() {
        store.binding.searchBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = (SearchFragment) library.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        assertNotNull(search);
        RecyclerView top = search.topKeywordList;
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getItemCount() == 6);

        EditText box = search.searchView.findViewById(com.bratatro.mooreader.R.id.moo_search_edit_text);
        box.setText("城市");
        waitFor(() -> search.mainResults.getAdapter() != null && search.mainResults.getAdapter().getItemCount() == 2);
    }
}
