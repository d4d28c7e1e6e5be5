/*
 * Sends one remote bookmark update each time a value arrives, and ignores the value itself. It
 * reports loading, builds a patch body from the stored id, note and color, and passes the result
 * through PlaybackLogMapper to CallbackConsumer. The request runs on the io scheduler and both
 * outcome callbacks run on the Android main thread, while onLoading runs on whichever thread
 * called accept.
 */
package app.sync;

import app.observer.ResponseMapper;

import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.callback.CallbackEvent;

/**
 * 依 mode 更新遠端書籤的 Consumer:
 *  - mode 0 : patchBookmark(書籍書籤)
 *  - 其餘   : patchDocBookmark(文件書籤,id 去掉 "doc" 前綴)
 *
 * 兩者都先呼叫 `callback.onLoading(null)`,再送出 patch 並把結果交給 callback。
 */
public final class BookmarkUpdateConsumer implements Consumer<String> {

    public final int mode;
    public final AnnotationRepository owner;
    public final CallbackEvent callback;
    public final String bookmarkId;
    public final String note;
    public final String color;

    public BookmarkUpdateConsumer(AnnotationRepository owner, CallbackEvent callback, String bookmarkId, String note, String color, int mode) {
        this.owner = owner;
        this.callback = callback;
        this.bookmarkId = bookmarkId;
        this.note = note;
        this.color = color;
        this.mode = mode;
    }

    @Override
    public void accept(String s) {
        switch (mode) {
            case 0:
                callback.onLoading(null);
                BratatroBookmark bratatroBookmark = new BratatroBookmark();
                bratatroBookmark.setId(bookmarkId);
                bratatroBookmark.setNote(note);
                bratatroBookmark.setColor(Color.fromString(color));
                // Book branch: onErrorReturn first replaces a request error with a value.
                // PlaybackLogMapper mode 1 then checks the status and resets the local bookmark
                // state for bookmarkId. CallbackConsumer 2 reports completion and 3 reports
                // failure.
                owner.service.getApi().patchBookmark(bookmarkId, bratatroBookmark)
                        .onErrorReturn(new ResponseMapper(12))
                        .map(new PlaybackLogMapper(owner, bookmarkId, 1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackConsumer(callback, 2), new CallbackConsumer(callback, 3));
                break;
            default:
                callback.onLoading(null);
                BratatroDocBookmark bratatroDocBookmark = new BratatroDocBookmark();
                // String.replace removes every occurrence of "doc", so "doc42" is sent as "42".
                // The local key passed to PlaybackLogMapper below keeps the full "doc42".
                bratatroDocBookmark.setId(bookmarkId.replace("doc", ""));
                bratatroDocBookmark.setNote(note);
                bratatroDocBookmark.setColor(color);
                // Unlike the book branch there is no onErrorReturn here, so a request error, or an
                // exception from PlaybackLogMapper mode 3, goes straight to CallbackConsumer 12
                // (onFailed).
                owner.service.getApi().patchDocBookmark(bookmarkId.replace("doc", ""), bratatroDocBookmark)
                        .map(new PlaybackLogMapper(owner, bookmarkId, 3))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackConsumer(callback, 11), new CallbackConsumer(callback, 12));
                break;
        }
    }
}
