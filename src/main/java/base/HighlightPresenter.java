package base;

import app.highlights.HighlightRequestObserver;
import app.highlights.HighlightsByTimeFragment;
import app.library2.ServiceRegistry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the member's highlights into the "by time" list
 * of My Highlights. HighlightRequestObserver appends each page to the fragment and advances
 * pageIndex. The fields are set by HighlightsByTimeFragment before the first load.
 */
public final class HighlightPresenter {
    public static final int PAGE_SIZE = 30;
    public int pageIndex;
    public Object highlightsByReadingId;
    public Object disposables;
    public Object fragment;
    public Object apiClient;
    public Object settingStore;

    public final void loadHighlights() {
        ((ServiceRegistry) apiClient).getMooService().getApi().getHighlights(PAGE_SIZE, pageIndex * PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightRequestObserver(this, 0));
    }

    /**
     * The retry button of the error view that HighlightRequestObserver shows when a page fails:
     * hides it, shows the loading state and asks for the page again.
     */
    public final void handleTimeClick() {
        HighlightsByTimeFragment timeFragment = (HighlightsByTimeFragment) fragment;
        timeFragment.binding.emptyBinding.rootLayout.setVisibility(android.view.View.GONE);
        timeFragment.updateProgress(true);
        loadHighlights();
    }
}
