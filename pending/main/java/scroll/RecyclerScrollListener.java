package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;

/**
 * Loads the next page of a paged list once its last item scrolls into view; kind picks the screen,
 * and target must be of the class that kind casts to. Screens that keep a loading flag request
 * nothing while a page is on its way.
 */
public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final Object target;
    public final int kind;

    public RecyclerScrollListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 1) {
            return;
        }
        switch (this.kind) {
            case 9: {
                DailyGoalsActivity activity = (DailyGoalsActivity) this.target;
                if (!activity.loading) {
                    activity.loadMore();
                }
                return;
            }
            case 10: {
                FinishedRecordsActivity activity = (FinishedRecordsActivity) this.target;
                if (!activity.loading) {
                    activity.pageLoader.loadNextPage();
                }
                return;
            }
            case 11: {
                // selectedPeriod -1 is a custom date range.
                OpenBookRecordsActivity activity = (OpenBookRecordsActivity) this.target;
                if (!activity.loading) {
                    if (activity.selectedPeriod == -1) {
                        activity.loadPeriod();
                    } else {
                        activity.loadLastDays();
                    }
                }
                return;
            }
            case 12: {
                FinishedAudiobookRecordsActivity activity = (FinishedAudiobookRecordsActivity) this.target;
                if (!activity.loading) {
                    activity.paginator.loadNextPage();
                }
                return;
            }
            case 13: {
                OpenAudiobookRecordsActivity activity = (OpenAudiobookRecordsActivity) this.target;
                if (!activity.loading) {
                    if (activity.selectedIndex == -1) {
                        activity.loadPeriodRecords();
                    } else {
                        activity.loadLastDaysRecords();
                    }
                }
                return;
            }
            case 14:
                ((MyReviewsActivity) this.target).reviewPager.loadNextPage();
                return;
            default:
                return;
        }
    }
}
