/*
 * Routes the result of an asynchronous request by kind. With kind 0, a success result re-shows the
 * layout of the activity held by a NoteSaveCallback target. With kind 1, the target is an
 * AudiobookPlayerActivity: it shows a bookmark-saved toast on each onNext and again on onComplete,
 * and a failure is only logged. For any other kind, every handler does nothing.
 */
package app.reader.ui;

import android.widget.Toast;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import app.callback.CallbackEvent;
import logging.Logger2;

public final class AudiobookCallback extends CallbackEvent {
    public final int kind;
    public final Object target;

    public AudiobookCallback(Object target, int kind) {
        // Every instance passes the same value 7 to the CallbackEvent constructor, whatever kind
        // is.
        super(7);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object t) {
        switch (kind) {
            case 0:
                // Kind 0 requires the success value to be a MooBookmark and target to be a
                // NoteSaveCallback; otherwise these casts throw ClassCastException before the
                // layout is shown.
                MooBookmark bookmark = (MooBookmark) t;
                NoteSaveCallback callback = (NoteSaveCallback) target;

                callback.activity.showLayoutView();
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(Throwable e) {
        switch (kind) {
            case 1:

                Logger2.info();
                break;
            default:
                break;
        }

    }

    @Override
    public void onComplete() {
        switch (kind) {
            case 1:

                Logger2.info();
                // Kind 1 needs target to be an AudiobookPlayerActivity, which is used here as the
                // toast's Context.
                Toast.makeText((AudiobookPlayerActivity) target, "書籤已保存", Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }

    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull Object body) {
        BratatroAudiobookPin pin;
        switch (kind) {
            case 1:

                pin = (BratatroAudiobookPin) body;
                Toast.makeText((AudiobookPlayerActivity) target, "書籤已保存", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }
}
