/*
 * RxJava consumer that forwards a result to ReaderActionObserver: mode 0 passes a String to
 * onSuccess, and any other mode passes a Throwable to onError.
 */
package app.reader.ui;

import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {

    public final int mode;
    public final ReaderActionObserver owner;

    public ResultConsumer(ReaderActionObserver presenter, int mode) {
        this.mode = mode;
        this.owner = presenter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                this.owner.onSuccess((String) obj);
                return;
            // An input of the wrong type for the mode fails with ClassCastException.
            default:
                ReaderActionObserver presenter = this.owner;
                presenter.onError((Throwable) obj);
                return;
        }
    }
}
