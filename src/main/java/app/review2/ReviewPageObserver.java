/*
 * Receives paged review responses from the loader's requests. Kind 0 handles a page from
 * loadNextPage: it reads total_count from the body's meta, advances pageIndex and passes the page
 * to the activity. Any other kind handles a page of collection entries and forwards it to
 * onReviewsLoaded. Both kinds route every exception raised while reading or passing on the body to
 * onError, which reports it and calls showLoading on the activity.
 */
package app.review2;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import logging.Logger2;
import errors.ErrorReporter;

import retrofit2.Response;

public final class ReviewPageObserver implements Observer {
    // 0 handles a page of reviews, any other value a page of collected reviews
    public final int kind;
    public final ReviewLoader loader;

    public ReviewPageObserver(ReviewLoader reviewLoader, int i) {
        this.kind = i;
        this.loader = reviewLoader;
    }

    private final void addDisposable(Disposable disposable) {
    }

    private final void removeDisposable(Disposable disposable) {
    }

    /**
     * Completion only traces for either kind; no state changes.
     */
    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                Logger2.trace();
                return;
            default:
                Logger2.trace();
                return;
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                ErrorReporter.report(th);
                this.loader.activity.showLoading();
                return;
            default:
                ErrorReporter.report(th);
                this.loader.activity.showLoading();
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.kind) {
            case 0: {
                Response response = (Response) obj;
                ReviewLoader loader2 = this.loader;
                try {
                    int intValue = ((Integer) ((JSONAPIDocument) response.body()).getMeta().get("total_count")).intValue();
                    List list = response.body() == null ? null : (List) ((JSONAPIDocument) response.body()).get();
                    int page = loader2.pageIndex;
                    MyReviewsActivity activity = loader2.activity;
                    int nextPage = page + 1;
                    // pageIndex advances even when the page is empty, before the end check below.
                    loader2.pageIndex = nextPage;
                    // An empty page marks the end of the list
                    if (list == null || list.size() == 0) {
                        // Caps totalCount so loadNextPage stops: at pageIndex 2 an empty page sets
                        // totalCount to 90, and the next check 3 * 30 >= 90 returns early.
                        loader2.totalCount = nextPage * 30;
                    }
                    activity.addReviews(intValue, list);
                    // Clears the flag loadNextPage set to true before the request.
                    activity.updateEmptyState(false);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                    return;
                }
            }
            default: {
                Response response2 = (Response) obj;
                int intValue;
                List list;
                ReviewLoader loader2;
                Throwable th;
                try {
                    intValue = ((Integer) ((JSONAPIDocument) response2.body()).getMeta().get("total_count")).intValue();
                    list = (List) ((JSONAPIDocument) response2.body()).get();
                    loader2 = this.loader;
                    try {
                        if (list == null || list.size() == 0) {
                            // Writes the same totalCount loadNextPage checks, here as idPageIndex
                            // * 30, so at idPageIndex 0 it becomes 0.
                            loader2.totalCount = loader2.idPageIndex * 30;
                        }
                        // The inner catch also covers failures inside onReviewsLoaded itself,
                        // which then go to onError like parse errors.
                        loader2.onReviewsLoaded(intValue, list);
                        return;
                    } catch (Exception e2) {
                        th = e2;
                    }
                } catch (Exception e) {
                    th = e;
                }
                th.printStackTrace();
                onError(th);
                return;
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // The Disposable is not kept for either kind.
        switch (this.kind) {
            default:
                return;
        }
    }
}
