package app.presenter;

import app.bookshelf.prefs.BookshelfSettingStore;
import app.highlights.MyHighlightsByBookFragment;
import app.library2.ServiceRegistry;
import app.observer.TaggedObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the member's readings that hold highlights into My Highlights "by book". TaggedObserver
 * kind 13 appends each page to the fragment's list and advances page. The fields are set by
 * MyHighlightsByBookFragment before the first load.
 */
public final class BookHighlightsPresenter {
    public static final int PAGE_SIZE = 30;
    public int page;
    public Object disposables;
    public Object fragment;
    public Object serviceRegistry;
    public Object settingStore;

    public final void loadFirstPage() {
        ((MyHighlightsByBookFragment) fragment).updateProgress(true);
        // "everyone" is sent only while the private bookshelf is locked.
        String privacy = ((BookshelfSettingStore) settingStore).isPrivateBookshelfLocked() ? "everyone" : null;
        ((ServiceRegistry) serviceRegistry).getMooService().getApi().getReadingsWithHighlights("highlights", PAGE_SIZE, page * PAGE_SIZE, privacy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaggedObserver(this, 13));
    }
}
