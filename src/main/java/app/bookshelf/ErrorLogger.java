package app.bookshelf;

import app.callback.CallbackEvent;

import io.reactivex.functions.Consumer;

import logging.Logger2;

/**
 * Rx consumer that reports a pin request's outcome to its callback. Kinds 13 and 15 take the server's
 * answer for a pin already handled locally; kinds 16, 17 and the default take the error.
 */
public final class ErrorLogger implements Consumer {
    public final int kind;
    public final CallbackEvent callback;

    public ErrorLogger(CallbackEvent callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 13:
            case 15:
                this.callback.onUpdate(value);
                return;
            default:
                Logger2.error();
                this.callback.onError((Throwable) value);
                return;
        }
    }
}
