/*
 * Adapts an RxJava Consumer to a CallbackEvent: kinds 0 and 2 pass a bookmark or a String to
 * onSuccess when a callback is set, and every other kind treats the value as a Throwable for
 * onError.
 */
package app.pagination;

import app.callback.CallbackEvent;

import com.bratatro.mooservice.model.MooBookmark;

import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final CallbackEvent presenter;

    public ResultConsumer(CallbackEvent presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                MooBookmark bookmark = (MooBookmark) obj;
                CallbackEvent callback = this.presenter;
                if (callback != null) {
                    callback.onSuccess(bookmark);
                }
                return;
            }
            case 1: {
                // Error paths call onError without a null check, so presenter must be non-null for
                // any kind other than 0 and 2.
                this.presenter.onError((Throwable) obj);
                return;
            }
            case 2: {
                String videoUrl = (String) obj;
                CallbackEvent callback = this.presenter;
                if (callback != null) {
                    callback.onSuccess(videoUrl);
                }
                return;
            }
        }
        // Reached by any kind other than 0, 1 and 2; it behaves the same as kind 1.
        CallbackEvent callback = this.presenter;
        Throwable throwable = (Throwable) obj;
        callback.onError(throwable);
    }
}
