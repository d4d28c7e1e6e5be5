/*
 * Handles menu clicks for one review. Action 0 passes the book, review and anchor view to
 * toggleReviewLike, which adds a blacklist entry. Any other action opens a report sheet and gives
 * it a new action-0 listener for the same review and anchor view as its callback.
 */
package app.bookdetails;

import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

public final class ReviewMenuListener implements View.OnClickListener {
    public final int action;
    public final BookDetailsFragment fragment;
    public final ReviewVO review;
    public final View anchorView;

    public ReviewMenuListener(BookDetailsFragment bookDetailsFragment, ReviewVO reviewVO, View view, int action) {
        this.action = action;
        this.fragment = bookDetailsFragment;
        this.review = reviewVO;
        this.anchorView = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                BookDetailsFragment bookDetailsFragment = this.fragment;
                bookDetailsFragment.detailsViewModel.toggleReviewLike(bookDetailsFragment.book, this.review, anchorView);
                return;
            }
            default: {
                BookDetailsFragment bookDetailsFragment = this.fragment;
                ReviewVO reviewVO = this.review;
                ReportReasonDialog dialog = new ReportReasonDialog(bookDetailsFragment.book,
                        bookDetailsFragment.presenter.currentBook.title, reviewVO, null,
                        new ReviewMenuListener(bookDetailsFragment, reviewVO, anchorView, 0));
                // The sheet is shown through the activity's support fragment manager under the tag
                // reportSheet, and getActivity must return a LibraryBaseActivity.
                dialog.show(((LibraryBaseActivity) bookDetailsFragment.getActivity()).getSupportFragmentManager(),
                        "reportSheet");
                return;
            }
        }
    }
}
