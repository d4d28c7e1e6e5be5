/*
 * Handles the report flow for one review. The default mode opens a ReportReasonDialog and gives it
 * a mode 0 instance of this class for the same review and anchor view. Mode 0 adds the review to
 * the blacklist through the details view model's navigator.
 */
package app.bookdetails2;

import android.view.View;

import app.bookdetails.ReportReasonDialog;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;

import app.library.TaskResultConsumer;

import app.melvazo.ErrorLogConsumer;

import app.notification.BlacklistStore;

import io.reactivex.disposables.Disposable;

public final class ReviewActionListener implements View.OnClickListener {
    public final int mode;
    public final UnlimitedBookDetailsFragment fragment;
    public final ReviewVO review;
    public final View anchorView;

    public ReviewActionListener(UnlimitedBookDetailsFragment unlimitedBookDetailsFragment, ReviewVO reviewVO, View view, int mode) {
        this.mode = mode;
        this.fragment = unlimitedBookDetailsFragment;
        this.review = reviewVO;
        this.anchorView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        // In mode 0 the clicked view is ignored; the anchor view captured at construction is what
        // reaches the result consumer.
        final View view2 = this.anchorView;
        UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = this.fragment;
        final ReviewVO reviewVO = this.review;
        switch (currentMode) {
            case 0:
                UnlimitedBookDetailsViewModel detailsViewModel = unlimitedBookDetailsFragment.detailsViewModel;
                MooBookItem mooBookItem = unlimitedBookDetailsFragment.bookItem;
                detailsViewModel.getClass();
                BratatroBlacklistItem blacklistItem;
                // Audiobooks use the "playback_reviews" type and everything else uses "reviews",
                // both keyed by the review's reviewId. productType must be non-null for equals to
                // be called.
                if (mooBookItem.productType.equals("audiobook")) {
                    blacklistItem = BlacklistStore.createBlacklistItem("playback_reviews", reviewVO.reviewId);
                } else {
                    blacklistItem = BlacklistStore.createBlacklistItem("reviews", reviewVO.reviewId);
                }
                // FavorConsumer runs when the subscription starts, before any result. The
                // disposable is kept in the details view model's disposables.
                Disposable subscribe = detailsViewModel.navigator.addBlacklistItem(blacklistItem).doOnSubscribe(new FavorConsumer(detailsViewModel, 7)).subscribe(new TaskResultConsumer(12, detailsViewModel, view2), new ErrorLogConsumer(13));
                detailsViewModel.disposables.add(subscribe);
                return;
            default:
                new ReportReasonDialog(unlimitedBookDetailsFragment.bookItem, unlimitedBookDetailsFragment.presenter.bookInfo.title, reviewVO, null, new ReviewActionListener(unlimitedBookDetailsFragment, reviewVO, view2, 0))
                        .show(((LibraryBaseActivity) unlimitedBookDetailsFragment.getActivity()).getSupportFragmentManager(), "reportSheet");
                return;
        }
    }
}
