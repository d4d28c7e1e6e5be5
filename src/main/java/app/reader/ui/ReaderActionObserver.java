/*
 * Callback for reader requests whose handling depends on the type fixed at construction. For types
 * 0 and 1 a successful result is a MooHighlight, and its id goes to refreshHighlights; any other
 * type expects a String and reopens the book through openBook.
 */
package app.reader.ui;

import app.callback.CallbackEvent;
import logging.Logger2;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooHighlight;

public final class ReaderActionObserver extends CallbackEvent {
    public final int type;

    public final ReaderActivity activity;

    public ReaderActionObserver(ReaderActivity readerActivity, int type) {
        super(7);
        this.type = type;
        this.activity = readerActivity;
    }

    @Override
    public void onError(Throwable th) {
        // Only type 2 reacts to failure, by reopening the book; every other type ignores the
        // error.
        switch (this.type) {
            case 2:
                th.getMessage();
                Logger2.debug();
                this.activity.openBook();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                this.activity.refreshHighlights(((MooHighlight) obj).id);
                return;
            case 1:
                this.activity.refreshHighlights(((MooHighlight) obj).id);
                return;
            default:
                // The cast means a result that is not a String throws ClassCastException before
                // openBook runs.
                String str = (String) obj;
                this.activity.openBook();
                return;
        }
    }
}
