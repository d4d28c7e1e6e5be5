package highlights;

import app.highlights.CollectedHighlightsFragment;
import app.highlights.HighlightsLoadObserver;
import app.library2.ServiceRegistry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

/**
 * Pages the member's collected highlights for My Highlights: a page of 30 collects first, then the
 * highlights they point at (HighlightsLoadObserver kinds 0 and 1). The fields are set by
 * CollectedHighlightsFragment before the first load.
 */
public final class HighlightsPresenter {
    public int totalCount;
    public int page;
    public Object disposables;
    public Object fragment;
    public Object serviceRegistry;
    public Object collectIds;

    public final void loadCollectPage() {
        // Past the last page nothing is requested; the call is only logged.
        if (page * 30 >= totalCount) {
            Logger2.log();
            return;
        }
        ((ServiceRegistry) serviceRegistry).getMooService().getApi().getCollectId("highlights", 30, page * 30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightsLoadObserver(this, 0));
    }

    public final void loadHighlightsByIds(String ids) {
        ((ServiceRegistry) serviceRegistry).getMooService().getApi().getHighlightsById(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightsLoadObserver(this, 1));
    }

    /**
     * The retry button of the error layout that HighlightsLoadObserver shows when a load fails:
     * the loading state replaces it and the current collects page is asked for again.
     */
    public final void handleCollectedClick() {
        ((CollectedHighlightsFragment) fragment).updateProgress(true);
        loadCollectPage();
    }
}
