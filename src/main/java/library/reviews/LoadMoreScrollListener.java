/*
 * Shared scroll listener that asks for the next page when a list nears its end, with mode choosing
 * the owner: 0 is AllReviewsFragment, 1 ReviewDetailActivity, 2 MelvaZoFragment, 3
 * BookListFragment, 4 StoreDetailFragment, and any other value MyReviewDetailActivity. Each branch
 * casts owner to its type, so the mode must match the object passed. Each branch checks the
 * owner's loading flag first, because onScrolled fires many times per gesture and would otherwise
 * stack requests.
 */
package library.reviews;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;

import app.melvazo.MelvaZoFragment;

import app.bookshelf5.BookshelfViewModel;
import app.bookshelf5.StoreDetailFragment;

import ui.booklist.BookListFragment;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Overwritten on each callback with the adapter's current size.
     */
    public int itemCount;
    public final LinearLayoutManager layoutManager;
    public final int mode;
    public final Object owner;

    public LoadMoreScrollListener(Object owner, LinearLayoutManager layoutManager, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Object owner = this.owner;
        LinearLayoutManager layoutManager = this.layoutManager;
        itemCount = layoutManager.getItemCount();
        // Triggers once the last visible row is within five of the end. With 20 items, a last
        // visible position of 15 gives 20 >= 20 and loads; 14 gives 19 and does not. dx and dy are
        // not checked, so any callback can trigger it, including one with zero deltas.
        if (layoutManager.findLastVisibleItemPosition() + 5 >= itemCount) {
            switch (mode) {
                case 0:
                    AllReviewsFragment allReviewsFragment = (AllReviewsFragment) owner;
                    if (!allReviewsFragment.viewModel.loading) {
                        int loadedCount = allReviewsFragment.viewModel.loadedCount;
                        if (loadedCount < allReviewsFragment.viewModel.totalCount) {
                            // Posting the loaded count lets ReviewObserver call loadReviews with
                            // it as the next offset. Nothing is posted once loadedCount reaches
                            // totalCount, e.g. at 40 of 40.
                            allReviewsFragment.viewModel.loadMoreResult.postValue(Integer.valueOf(loadedCount));
                            return;
                        }
                        return;
                    }
                    return;
                case 1:
                    ReviewDetailActivity reviewDetailActivity = (ReviewDetailActivity) owner;
                    if (!reviewDetailActivity.reviewViewModel.loading) {
                        int commentCount = reviewDetailActivity.reviewViewModel.commentCount;
                        if (commentCount < reviewDetailActivity.reviewViewModel.totalCount) {
                            // Same pattern for comments: the loaded comment count is posted to
                            // extraLiveData only while it is below totalCount.
                            reviewDetailActivity.reviewViewModel.extraLiveData.postValue(Integer.valueOf(commentCount));
                            return;
                        }
                        return;
                    }
                    return;
                case 2:
                    MelvaZoFragment melvaZoFragment = (MelvaZoFragment) owner;
                    if (!melvaZoFragment.viewModel.loading) {
                        int loadedCount = melvaZoFragment.viewModel.loadedCount;
                        // Highlights also stop at pageLimit, even when totalCount is larger. The
                        // loaded count is the next offset, fetched directly.
                        if (loadedCount < melvaZoFragment.viewModel.pageLimit && loadedCount < melvaZoFragment.viewModel.totalCount) {
                            melvaZoFragment.viewModel.fetchHighlights(loadedCount);
                            return;
                        }
                        return;
                    }
                    return;
                case 3:
                    BookListFragment bookListFragment = (BookListFragment) owner;
                    // No offset is passed here. The next page is chosen from filterType and
                    // seedTag, and only for a logged-in user while fewer items are loaded than
                    // recommendationCount.
                    if (!bookListFragment.viewModel.loading && bookListFragment.viewModel.pageItems.size() < bookListFragment.viewModel.recommendationCount.intValue() && bookListFragment.isLoggedIn()) {
                        BookshelfViewModel bookshelfViewModel = bookListFragment.viewModel;
                        bookshelfViewModel.loadPageByType(bookListFragment.filterType, bookListFragment.seedTag);
                        return;
                    }
                    return;
                case 4:
                    StoreDetailFragment storeDetailFragment = (StoreDetailFragment) owner;
                    if (!storeDetailFragment.viewModel.loading && storeDetailFragment.viewModel.pageItems.size() < storeDetailFragment.viewModel.recommendationCount.intValue() && storeDetailFragment.isLoggedIn()) {
                        ((LinearLayout) storeDetailFragment.binding.loadingMoreLayout).setVisibility(View.VISIBLE);
                        storeDetailFragment.loadContent();
                        return;
                    }
                    return;
                default:
                    // Every mode outside 0 to 4 lands here, so any other value casts owner to
                    // MyReviewDetailActivity.
                    MyReviewDetailActivity myReviewDetailActivity = (MyReviewDetailActivity) owner;
                    if (!myReviewDetailActivity.reviewDetailViewModel.loading) {
                        int commentCount = myReviewDetailActivity.reviewDetailViewModel.commentCount;
                        if (commentCount < myReviewDetailActivity.reviewDetailViewModel.totalCount) {
                            myReviewDetailActivity.reviewDetailViewModel.extraLiveData.postValue(Integer.valueOf(commentCount));
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }
}
