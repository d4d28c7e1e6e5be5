/*
 * Opens a full-list screen from the book detail fragment by adding a new fragment to the
 * fragment's container and pushing that transaction onto the back stack.
 */
package app.bookdetails;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

import library.reviews.AllReviewsFragment;
import app.melvazo.MelvaZoFragment;
import model.HighlightData;

import java.util.List;

/**
 * Action 0 opens all reviews, and any other value opens all highlights. The list must be non-empty
 * and hold ReviewVO for action 0 or HighlightData otherwise, or get(0) or the cast throws.
 */
public final class ReviewListClickListener implements View.OnClickListener {
    public final int action;
    public final BookDetailsFragment fragment;
    public final List reviews;

    public ReviewListClickListener(BookDetailsFragment bookDetailsFragment, List list, int action) {
        this.action = action;
        this.fragment = bookDetailsFragment;
        this.reviews = list;
    }

    @Override
    public final void onClick(View view) {
        List list = this.reviews;
        BookDetailsFragment bookDetailsFragment = this.fragment;
        switch (this.action) {
            case 0:
                // getFragmentManager returns null once the fragment is no longer attached, and the
                // click then does nothing.
                if (bookDetailsFragment.getFragmentManager() != null) {
                    FragmentManager fragmentManager = bookDetailsFragment.getFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The cover for the new screen comes from the first review in the list.
                    // bookInfo must be loaded for the title.
                    transaction.add(bookDetailsFragment.containerId,
                            AllReviewsFragment.newInstance(bookDetailsFragment.book,
                                    ((ReviewVO) list.get(0)).cover, bookDetailsFragment.presenter.currentBook.title),
                            "d");
                    // The fragment is added rather than replaced, so the details stay underneath,
                    // and the unnamed back-stack entry lets Back remove just the new screen.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return;
            default:
                if (bookDetailsFragment.getFragmentManager() != null) {
                    FragmentManager fragmentManager = bookDetailsFragment.getFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    int containerId = bookDetailsFragment.containerId;
                    String bookId = bookDetailsFragment.book.bookId;
                    // Only the first highlight's cover is used, and the new fragment gets the book
                    // id and cover through its arguments bundle.
                    String coverUrl = ((HighlightData) list.get(0)).bookCover;
                    Fragment highlightsFragment = new MelvaZoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("BOOK_ID", bookId);
                    bundle.putString("BOOK_COVER_URL", coverUrl);
                    highlightsFragment.setArguments(bundle);
                    // The tag g, unlike d for the reviews screen, lets each screen be found
                    // separately by tag.
                    transaction.add(containerId, highlightsFragment, "g");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return;
        }
    }
}
