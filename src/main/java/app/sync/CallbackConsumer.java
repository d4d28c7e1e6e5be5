/*
 * Adapts an RxJava subscriber slot to CallbackEvent: each instance is fixed to one mode, and
 * accept turns whatever the stream delivers into a single callback call. Some modes forward the
 * value as a Throwable, String or MooBookmark. Others drop it and call onCompleted(null) or
 * onFailed(). Mode 28 passes a String to onLoading.
 */
package app.sync;

import com.bratatro.mooservice.model.MooBookmark;

import io.reactivex.functions.Consumer;

import app.callback.CallbackEvent;

/**
 * 把 subscribe 的結果依 mode 轉交給 CallbackEvent 的 Consumer:
 * onError(Throwable)、onFailed()、onCompleted(...) 或 onLoading(String)。
 */
public final class CallbackConsumer implements Consumer {

    public final int mode;
    public final CallbackEvent callback;

    public CallbackConsumer(CallbackEvent callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * The value is cast according to the mode, so the stream must deliver the matching type. The
     * onError modes (0, 1, 5, 6, 10, 13, 24 to 27 and any unlisted mode) need a Throwable, 7 and
     * 14 need a MooBookmark, and 16, 18, 20, 22 and 28 need a String or null. Any other type
     * throws ClassCastException.
     */
    @Override
    public void accept(Object response) {
        switch (mode) {
            case 0:
                callback.onError((Throwable) response);
                break;
            case 1:
                callback.onError((Throwable) response);
                break;
            // Modes 2 and 11 ignore the delivered value and complete with a null String whatever
            // arrived.
            case 2:
                callback.onCompleted((String) null);
                break;
            // Each onFailed mode (3, 4, 8, 9, 12, 15, 17, 19, 21, 23) discards the value, so a
            // Throwable delivered to it never reaches the callback.
            case 3:
                callback.onFailed();
                break;
            case 4:
                callback.onFailed();
                break;
            case 5:
                callback.onError((Throwable) response);
                break;
            case 6:
                callback.onError((Throwable) response);
                break;
            case 7:
                callback.onCompleted((MooBookmark) response);
                break;
            case 8:
                callback.onFailed();
                break;
            case 9:
                callback.onFailed();
                break;
            case 10:
                callback.onError((Throwable) response);
                break;
            case 11:
                callback.onCompleted((String) null);
                break;
            case 12:
                callback.onFailed();
                break;
            case 13:
                callback.onError((Throwable) response);
                break;
            case 14:
                callback.onCompleted((MooBookmark) response);
                break;
            case 15:
                callback.onFailed();
                break;
            case 16:
                callback.onCompleted((String) response);
                break;
            case 17:
                callback.onFailed();
                break;
            case 18:
                callback.onCompleted((String) response);
                break;
            case 19:
                callback.onFailed();
                break;
            case 20:
                callback.onCompleted((String) response);
                break;
            case 21:
                callback.onFailed();
                break;
            case 22:
                callback.onCompleted((String) response);
                break;
            case 23:
                callback.onFailed();
                break;
            case 24:
                callback.onError((Throwable) response);
                break;
            case 25:
                callback.onError((Throwable) response);
                break;
            case 26:
                callback.onError((Throwable) response);
                break;
            case 27:
                callback.onError((Throwable) response);
                break;
            // Only this mode checks callback for null. Every other mode calls it directly and
            // needs a non-null callback.
            case 28:
                String note = (String) response;
                if (callback != null) {
                    callback.onLoading(note);
                    return;
                }
                return;
            default:
                callback.onError((Throwable) response);
                break;
        }
    }
}
