/*
 * Publishes the value it receives to a callback and then posts the bookmark given at construction
 * to the server. Type 0 posts a book bookmark under the reading id; any other type posts a
 * document bookmark with "doc" removed from the id. Both paths convert the bookmark to the API
 * model, run the request on an IO thread and map the response through BookmarkSyncFunction with
 * the same type code. Results and errors are delivered on the main thread to CallbackConsumer
 * instances wrapped around the callback.
 */
package app.sync;

import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.repository.network.MooApi3;

import app.callback.CallbackEvent;
import logging.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class BookmarkSaver implements Consumer {
    public final int type;
    public final AnnotationRepository syncer;
    public final CallbackEvent callback;
    /**
     * The bookmark actually sent; the value passed to accept is only published to the callback.
     */
    public final MooBookmark bookmark;

    public BookmarkSaver(AnnotationRepository syncer, CallbackEvent callback, MooBookmark bookmark, int type) {
        this.type = type;
        this.syncer = syncer;
        this.callback = callback;
        this.bookmark = bookmark;
    }

    @Override
    public final void accept(Object obj) {
        // obj must be a bookmark model, or the cast fails before anything is published or posted.
        MooBookmark mooBookmark = (MooBookmark) obj;
        switch (this.type) {
            case 0:
                {
                    AnnotationRepository syncer = this.syncer;
                    CallbackEvent callback = this.callback;
                    callback.publish(mooBookmark);
                    MooBookmark bookmark = this.bookmark;
                    BratatroBookmark bratatroBookmark = MooBookmark.toBratatroBookmark(bookmark);
                    try {
                        bratatroBookmark.toString();
                        Logger2.logWarning();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The book reading id is used unchanged; request errors are turned into an
                    // item by onErrorReturn before map runs.
                    syncer.service.getApi().postBookmark(bookmark.reading.id, bratatroBookmark)
                            .onErrorReturn(new app.observer.ResponseMapper(15))
                            .map(new BookmarkSyncFunction(syncer, bookmark, 0)).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CallbackConsumer(callback, 7), new CallbackConsumer(callback, 8));
                    return;
                }
            default:
                {
                    AnnotationRepository syncer = this.syncer;
                    CallbackEvent callback = this.callback;
                    callback.publish(mooBookmark);
                    MooApi3 api = syncer.service.getApi();
                    MooBookmark bookmark = this.bookmark;
                    // String.valueOf and replace strip every "doc" from the id, e.g. "doc123" is
                    // posted as "123".
                    api.postDocBookmark(String.valueOf(bookmark.reading.id).replace("doc", ""),
                            MooBookmark.toBratatroDocBookmark(bookmark)).onErrorReturn(new app.observer.ResponseMapper(18))
                            .map(new BookmarkSyncFunction(syncer, bookmark, 1))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CallbackConsumer(callback, 14), new CallbackConsumer(callback, 15));
                    return;
                }
        }
    }
}
