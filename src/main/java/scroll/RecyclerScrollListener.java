/*
 * Scroll listener whose kind selects both the owner's type and the action. onScrollStateChanged
 * acts only for kind 1, and onScrolled acts only for kinds 6, 8, 9, 10, 12 and 14. Every other
 * kind falls through to a plain return in both methods. The paging kinds all share one end-of-list
 * test before the switch.
 */
package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;

import app.highlights.CollectedHighlightsFragment;
import app.highlights.HighlightsByTimeFragment;

/**
 * The lists' scroll listener; kind picks the screen that owner is. The paged lists ask their
 * loader for the next page once the last row is on screen and no page is loading (each loader
 * stops by itself after the last page); the bookshelf search hides the keyboard when the user
 * starts dragging its results.
 */
public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public RecyclerScrollListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 1:
                // Only the start of a user drag hides the keyboard. Flings that continue on their
                // own, and scrolls started by code, pass through the settling or idle states and
                // leave it alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((AllBookshelfSearchFragment) this.owner).hideKeyboard();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast accepts LinearLayoutManager and its subclasses. A list with any other layout
        // manager would throw here on its first scroll.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 rows, a last visible position of 19 gives 19 + 1 >= 20, which is the end. A last
        // visible position of 18 gives 19 >= 20, which is not.
        boolean atEnd = layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount();
        // Only a downward scroll asks for more. An upward scroll, or the dy of 0 that RecyclerView
        // reports after a layout pass, never triggers a page request.
        if (dy <= 0 || !atEnd) {
            return;
        }
        switch (this.kind) {
            case 6: {
                CollectedHighlightsFragment fragment = (CollectedHighlightsFragment) this.owner;
                // onScrolled fires many times while the last row stays on screen. The loading flag
                // keeps those calls from sending the same page request repeatedly.
                if (!fragment.loading) {
                    fragment.presenter.loadCollectPage();
                }
                return;
            }
            case 8: {
                HighlightsByTimeFragment fragment = (HighlightsByTimeFragment) this.owner;
                if (!fragment.loading) {
                    fragment.presenter.loadHighlights();
                }
                return;
            }
            case 9: {
                DailyGoalsActivity activity = (DailyGoalsActivity) this.owner;
                if (!activity.loading) {
                    activity.loadMore();
                }
                return;
            }
            case 10: {
                FinishedRecordsActivity activity = (FinishedRecordsActivity) this.owner;
                if (!activity.loading) {
                    activity.pageLoader.loadNextPage();
                }
                return;
            }
            case 12: {
                FinishedAudiobookRecordsActivity activity = (FinishedAudiobookRecordsActivity) this.owner;
                if (!activity.loading) {
                    activity.paginator.loadNextPage();
                }
                return;
            }
            // Kind 14 checks no flag here, so every downward scroll event at the end reaches
            // loadNextPage.
            case 14:
                ((MyReviewsActivity) this.owner).reviewPager.loadNextPage();
                return;
            // Kind 1 and any unlisted kind do nothing on scroll.
            default:
                return;
        }
    }
}
