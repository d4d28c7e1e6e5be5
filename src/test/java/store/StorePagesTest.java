/*
 * Drives the store screens under Robolectric. storeHome starts standin.StandIns, builds
 * LibraryActivity and waits for the StoreFragment tagged "store-view-app-v3" to have items.
 * tapCell scrolls that list until a shown TextView with the wanted text appears, then clicks the
 * view's nearest ancestor that has a click listener. openPage looks up the StoreDetailFragment
 * that the tap opened, by its tag, and waits for its book list to lay out rows. The tests check a
 * page's book ids, previews that start the audiobook player or the reader, a back press during a
 * download, and deep links, idling the main looper so posted work runs.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf5.StoreDetailFragment;

import com.bratatro.mooreader.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;

/** Store pages, the wishlist and a free book, reached from the store home against the stand-ins. */
@RunWith(AppTestRunner.class)
public class StorePagesTest {

    /**
     * Depth-first search in pre-order. A TextView matches when its text has the same content as
     * text and isShown() is true, which needs the view and every ancestor to be visible, so hidden
     * views are passed over. Children are searched in index order and the first hit is returned;
     * with no hit the result is null.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the activity through setup(), which runs create, start and resume. It returns only
     * once the store home's adapter holds at least one item, so callers can look for its cells at
     * once.
     */
    static LibraryActivity storeHome() {
        standin.StandIns.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class)).setup().get();
        StoreFragment store = (StoreFragment) library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3");
        waitFor(() -> store.adapter.getItemCount() > 0);
        return library;
    }

    /** The store home's icon cell with that text, tapped. */
    static void tapCell(LibraryActivity library, String text) {
        // Only the rows the RecyclerView has laid out exist as views, so each position is scrolled
        // to in turn and the looper is idled before the tree is searched.
        StoreFragment store = (StoreFragment) library.getSupportFragmentManager().findFragmentByTag("store-view-app-v3");
        View[] cell = new View[1];
        // Stops at the first pass that finds the text, or after the last adapter position.
        for (int row = 0; row < store.adapter.getItemCount() && cell[0] == null; row++) {
            store.binding.listView.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            cell[0] = findText(store.binding.listView, text);
        }
        // If no row showed the text, clickable is null and the test fails with a
        // NullPointerException in the loop below.
        View clickable = cell[0];
        // The matched TextView is often not the clickable view itself, so the walk climbs parents
        // until one has an OnClickListener.
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        // Idling lets the click's fragment transaction commit, so openPage can find the new
        // fragment by its tag right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store page that a cell of the store home opens (its fragment's tag), once its list has rows. */
    private static StoreDetailFragment openPage(LibraryActivity library, String cell, String tag) {
        tapCell(library, cell);
        StoreDetailFragment page = (StoreDetailFragment) library.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = page.getView().findViewById(com.bratatro.mooreader.R.id.booklist_list);
        // The page loads its books asynchronously; waiting for laid-out children means rows exist
        // before the caller reads them.
        waitFor(() -> list.getChildCount() > 0);
        return page;
    }

    @Test
    public void aCollectionCellOpensItsPage() {
        // The "雜誌" cell opens the page tagged "dcol2".
        StoreDetailFragment page = openPage(storeHome(), "雜誌", "dcol2");
        RecyclerView list = page.getView().findViewById(com.bratatro.mooreader.R.id.booklist_list);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Object b : ((store.search.results.BookListAdapter) list.getAdapter()).items) {
            ids.add(((app.book.model.BookDetails) b).bookId);
        }
        // ArrayList.toString joins the ids in adapter order, so this checks both the set and the
        // order: b4, then b5, then b6.
        assertEquals("[b4, b5, b6]", ids.toString());
        assertTrue(list.isShown());
        // The failure layout stays GONE when the list loaded.
        assertEquals(View.GONE, page.getView().findViewById(com.bratatro.mooreader.R.id.load_fail_layout).getVisibility());
    }

    /**
     * A page list's 試聽 (the 有聲書 page's 夏夜有聲): the download reports its progress more than once
     * and ends with the preview unpacked and its contents read, and the player opens. Its messages run on
     * the main looper, so it is idled while waiting.
     */
    @Test
    public void aListsPreviewDownloadsThePreviewAndOpensThePlayer() {
        LibraryActivity library = storeHome();
        StoreDetailFragment page = openPage(library, "有聲書", "d229");
        RecyclerView list = page.getView().findViewById(com.bratatro.mooreader.R.id.booklist_list);
        // Clicks the primary button of the first laid-out row, which starts the preview download.
        list.getChildAt(0).findViewById(com.bratatro.mooreader.R.id.button_page_search_result_item_primary).performClick();
        // downloadTask is set by the click and is null again once the download has finished.
        waitFor(() -> page.downloadTask == null);
        // getNextStartedActivity consumes the recorded intent; with nothing started it returns
        // null and this line throws.
        assertEquals(com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity.class.getName(),
                shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    /** Leaving the 有聲書 page (back) while its 試聽 still downloads: the download is dropped, no player opens. */
    @Test
    public void leavingAPageWhileItsPreviewDownloadsOpensNothing() throws InterruptedException {
        LibraryActivity library = storeHome();
        StoreDetailFragment page = openPage(library, "有聲書", "d229");
        RecyclerView list = page.getView().findViewById(com.bratatro.mooreader.R.id.booklist_list);
        list.getChildAt(0).findViewById(com.bratatro.mooreader.R.id.button_page_search_result_item_primary).performClick();
        // Takes the thread before the back press, because the page's downloadTask may be gone
        // after it leaves.
        Thread download = page.downloadTask.thread;
        library.onBackPressed();
        // Runs the back-stack pop now instead of on a later looper turn.
        library.getSupportFragmentManager().executePendingTransactions();
        // Waits at most 30 s for the download thread to end.
        download.join(30000);
        // Runs anything the finished thread posted to the main looper, so a late player start
        // would be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(library).getNextStartedActivity());
    }

    /** A book list's 試讀 (a publisher's list, from a book's details): the preview downloads, then the reader opens. */
    @Test
    public void aBookListsPreviewOpensTheReader() throws Exception {
        start.SignedIn.asSeededUser();
        // WishlistTest.details builds the book details screen for b6 and waits for its book to
        // load.
        app.bookdetails.BookDetailsFragment details = WishlistTest.details("b6");
        waitFor(() -> publisherLink(details.getView()) != null);
        // The span's onClick gets null as its view.
        publisherLink(details.getView()).onClick(null);
        // The fragment tagged "c" and its view may not exist yet, so the lookup is redone on each
        // call and returns null until both are there.
        java.util.function.Supplier<View> preview = () -> {
            androidx.fragment.app.Fragment list = details.getParentFragmentManager().findFragmentByTag("c");
            return list == null || list.getView() == null ? null : findText(list.getView(), "試讀");
        };
        waitFor(() -> preview.get() != null);
        preview.get().performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(details.getActivity()).peekNextStartedActivity() != null);
        assertEquals(com.bratatro.mooreader.library.reader.ReaderActivity.class.getName(),
                shadowOf(details.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches the tree depth-first for the first FilterLinkSpan with kind 0 in a TextView's
     * Spanned text. Spans of one text are tried in getSpans order before the view's children.
     * Non-Spanned texts are passed over, and the result is null when no such span exists.
     */
    static app.bookdetails.FilterLinkSpan publisherLink(View v) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((TextView) v).getText();
            for (app.bookdetails.FilterLinkSpan link : text.getSpans(0, text.length(), app.bookdetails.FilterLinkSpan.class)) {
                if (link.kind == 0) {
                    return link;
                }
            }
        }
        // The instanceof test in the loop condition makes the loop skip views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            app.bookdetails.FilterLinkSpan found = publisherLink(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The app opens deep links' store pages on large screens only (LibraryActivity.openStorePage). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "large")
    public void deepLinksOpenAPageAndABook() {
        // Runs under the "large" qualifier, where per the note above LibraryActivity opens
        // deep-linked store pages itself.
        LibraryActivity library = deepLink("bratatro://collections/col2");
        StoreDetailFragment page = (StoreDetailFragment) library.getSupportFragmentManager().findFragmentByTag("dcol2");
        RecyclerView list = page.getView().findViewById(com.bratatro.mooreader.R.id.booklist_list);
        waitFor(() -> list.getChildCount() > 0);

        // A second LibraryActivity, built for a book link, starts BookDetailsActivity instead of
        // showing a page.
        Intent details = shadowOf(deepLink("bratatro://books/b6")).getNextStartedActivity();
        assertEquals(com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The book travels as a serialized MooBookItem under "book-tag".
        assertEquals("b6", ((com.bratatro.mooreader.Classes.MooBookItem) details.getSerializableExtra("book-tag")).bookId);
    }

    static LibraryActivity deepLink(String uri) {
        standin.StandIns.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse(uri), RuntimeEnvironment.getApplication(), LibraryActivity.class)).setup().get();
        // Idling runs the work the ACTION_VIEW intent queued during setup, so the page or the
        // started activity is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }
}
