/*
 * Requests the next page of finished readings (kind 0) or finished audiobook playbacks (other
 * kinds), 500 at a time, sorted by the -ended_at key, and hands the response to a TaggedObserver.
 * page and total are only read here, never changed. activity, settings and repository must be set
 * before loadNextPage is called.
 */
package app.records;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;

import app.bookshelf.prefs.BookshelfSettingStore;
import app.library2.ServiceRegistry;
import app.observer.TaggedObserver;
import logging.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RecordsPageLoader {
    public int page;
    public int total;
    public final int kind;
    public LibraryBaseActivity activity;
    public BookshelfSettingStore settings;
    public ServiceRegistry repository;

    public RecordsPageLoader(int type) {
        this.kind = type;
    }

    /**
     * Stops once page times 500 reaches total: with total 1200, pages 0 to 2 load offsets 0, 500
     * and 1000, and page 3 stops; with page and total both 0, as after construction, nothing is
     * requested.
     */
    public void loadNextPage() {
        switch (this.kind) {
            case 0: {
                if (this.page * 500 >= this.total) {// 判斷是否已經拉完全部項目
                    Logger2.markEnd();
                    return;
                }
                ((FinishedRecordsActivity) this.activity).setLoading(true);
                // When the private bookshelf is locked, the query sends everyone as the privacy
                // filter; otherwise it sends null.
                String privacy = this.settings.isPrivateBookshelfLocked() ? "everyone" : null;
                this.repository.getMooService().getApi().getReadingsByStatus("finished", 500, this.page * 500, "-ended_at", privacy).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaggedObserver(this, 15));
                break;
            }
            default: {
                if (this.page * 500 >= this.total) {
                    return;
                }
                ((FinishedAudiobookRecordsActivity) this.activity).updateEmptyState(true);
                String privacy = this.settings.isPrivateBookshelfLocked() ? "everyone" : null;
                this.repository.getMooService().getApi().getPlaybacksByStatus(
                                "finished",
                                500,
                                this.page * 500,
                                "-ended_at",
                                privacy
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new TaggedObserver(this, 17)
                        );
                break;
            }
        }
    }
}
