package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.book.model.BookDetails;
import app.bookdetails.BookDetailsFragment;

import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTestRunner;
import start.SignedIn;

/** The wishlist: the heart on a book's details removes and adds it, the wishlist screen lists it and previews its books. */
@RunWith(AppTestRunner.class)
public class WishlistTest {

    static BookDetailsFragment details(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("book-tag", new MooBookV2(bookId).toBookItem());
        BookDetailsActivity activity = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtras(bundle)).setup().get();
        BookDetailsFragment fragment = (BookDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("BookDetailsActivity");
        waitFor(() -> fragment.presenter.currentBook != null);
        return fragment;
    }

    static List<String> wishlist() {
        List<String> ids = new ArrayList<>();
        for (Object item : open().wishlistAdapter.items) {
            ids.add(((BookDetails) item).bookId);
        }
        return ids;
    }

    /** The wishlist screen, loaded. */
    static WishlistActivity open() {
        WishlistActivity wishlist = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        // Loaded once the count line is written: the books follow, or none (an empty list shows no rows).
        String none = String.format(wishlist.getString(2131821551), "0");
        waitFor(() -> !wishlist.wishlistAdapter.items.isEmpty() || none.equals(wishlist.searchQuery.text));
        // Its rows are laid out: the header and one a book (the list's layout names its LinearLayoutManager).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wishlist.wishlistAdapter.items.size() + 1, ((androidx.recyclerview.widget.RecyclerView) wishlist.binding.recyclerView).getChildCount());
        return wishlist;
    }

    /** A row's 試讀: the preview's download reports its progress more than once, then the reader opens. */
    @Test
    public void aBooksPreviewOpensTheReader() throws Exception {
        SignedIn.asSeededUser();
        WishlistActivity wishlist = open();
        ((androidx.recyclerview.widget.RecyclerView) wishlist.binding.recyclerView).getChildAt(1)
                .findViewById(com.bratatro.mooreader.R.id.button_page_search_result_item_primary).performClick();
        waitFor(() -> shadowOf(wishlist).peekNextStartedActivity() != null);
        assertEquals(com.bratatro.mooreader.library.reader.ReaderActivity.class.getName(),
                shadowOf(wishlist).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeartRemovesAndAddsABook() throws Exception {
        SignedIn.asSeededUser();
        // The stand-in's data is shared by the tests of one run: another may have added a book.
        assertTrue(wishlist().contains("b6"));
        BookDetailsFragment b6 = details("b6");
        b6.binding.favoriteButton.performClick();
        waitFor(() -> !b6.shelfStore.items.contains("b6"));
        assertTrue(!wishlist().contains("b6"));
        b6.binding.favoriteButton.performClick();
        waitFor(() -> b6.shelfStore.items.contains("b6"));
        assertTrue(wishlist().contains("b6"));
    }
}
