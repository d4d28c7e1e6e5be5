/*
 * Receives the end of the chained annotation fetches that ScribbleSyncManager.loadBook starts.
 * Once all of them finish, it refreshes the open reader and fetches the reading record for
 * ReadingSyncConsumer. kind selects the branch in every callback: loadBook passes 1 when the
 * book's illustrator contains "doc" and 0 otherwise. Items are cast but not used, and errors are
 * only printed and logged. Rx delivers either onError or onComplete, never both, so a failure in
 * any source skips the refresh.
 */
package app.reader.ui;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import annotation.AnnotationPopup;
import app.bookdetails.ErrorConsumer;
import logging.Logger2;
import app.sync.IntHolder;
import app.sync.ResponseMapper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class BookFetchObserver implements Observer {
    public final int kind;
    public final ScribbleSyncManager manager;
    public final String key;
    public final MooBookItem book;

    public BookFetchObserver(ScribbleSyncManager manager, MooBookItem book, String key, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.book = book;
        this.key = key;
    }

    private final void acceptDisposable(Disposable disposable) {}

    private final void dropDisposable(Disposable disposable) {}

    @Override
    public final void onSubscribe(Disposable disposable) {
        int kind = this.kind;
    }

    @Override
    public final void onNext(Object object) {
        switch (this.kind) {
            case 0:
                IntHolder intHolder = (IntHolder) object;
                return;
            default:
                IntHolder intHolder2 = (IntHolder) object;
                return;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (this.kind) {
            case 0:
                throwable.printStackTrace();
                throwable.getMessage();
                Logger2.log();
                return;
            default:
                throwable.printStackTrace();
                throwable.getMessage();
                Logger2.log();
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0: {
                ScribbleSyncManager manager = this.manager;
                manager.activity.reloadHighlights();
                // This reads manager.book, which each loadBook call overwrites, while the fetch
                // below uses the book captured in this observer. When the flag is set,
                // ReaderActionRunnable action 4 is posted to the web view to redraw the current
                // page's board script.
                if (manager.book.adultOnly) {
                    ReaderActivity activity = manager.activity;
                    activity.webView.post(new ReaderActionRunnable(activity, 4));
                }
                AnnotationPopup tocHelper = manager.activity.tocHelper;
                if (tocHelper != null) {
                    tocHelper.reloadAll();
                }
                // subscribeOn puts the request on the io scheduler and observeOn delivers the
                // reading to ReadingSyncConsumer mode 0 on the main thread, whatever their order
                // in the chain.
                manager.client.getMooService().getApi().getReading(this.book.illustrator).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ReadingSyncConsumer(manager, this.book, this.key, 0), new ErrorConsumer(25));
                return;
            }
            default: {
                ScribbleSyncManager manager = this.manager;
                manager.activity.reloadHighlights();
                // Every "doc" in bookId is removed before the request, so "doc42" asks for
                // document "42". The response goes through ResponseMapper(11) to
                // ReadingSyncConsumer mode 1.
                manager.client.getMooService().getApi().getDocument(this.book.bookId.replace("doc", "")).map(new ResponseMapper(11)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ReadingSyncConsumer(manager, this.book, this.key, 1), new ErrorConsumer(25));
                return;
            }
        }
    }
}
