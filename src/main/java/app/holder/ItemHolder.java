package app.holder;

import app.bookshelf.prefs.BookshelfSettingStore;
import app.highlights.MyHighlightsByBookFragment;
import app.library2.ServiceRegistry;
import app.observer.TaggedObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the member's readings that have highlights into the "by book" list of My Highlights.
 * TaggedObserver (kind 13) appends each page to the fragment and advances page, and keeps the
 * request in disposables. The fields are set by MyHighlightsByBookFragment before the first load.
 */
public final class ItemHolder {
    public static final int PAGE_SIZE = 30;
    public int page;
    public Object disposables;
    public Object fragment;
    public Object serviceRegistry;
    public Object settingStore;

    public final void loadFirstPage() {
        ((MyHighlightsByBookFragment) fragment).updateProgress(true);
        // As on the records pages, only public readings are asked for while the private bookshelf
        // is locked.
        String privacy = ((BookshelfSettingStore) settingStore).isPrivateBookshelfLocked() ? "everyone" : null;
        ((ServiceRegistry) serviceRegistry).getMooService().getApi()
                .getReadingsWithHighlights("highlights", PAGE_SIZE, page * PAGE_SIZE, privacy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaggedObserver(this, 13));
    }

    /** The error view's button: asks again for the page that failed (updateProgress hides the error view). */
    public final void handleBookClick() {
        loadFirstPage();
    }
}
