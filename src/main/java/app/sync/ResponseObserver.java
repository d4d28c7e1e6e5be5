/*
 * Observer for Retrofit responses that only logs and reports: errors go to ErrorReporter and the
 * responses themselves are not read. The type field selects a case in each callback, but the cases
 * do the same work. The one difference is in onSubscribe, which logs only for types other than 0
 * and 1.
 */
package app.sync;

import errors.ErrorReporter;
import logging.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public final class ResponseObserver implements Observer {
    public final int type;

    public ResponseObserver(int type) {
        this.type = type;
    }

    private final void attachFirst(Disposable d) {
    }

    private final void attachSecond(Disposable d) {
    }

    @Override
    public final void onComplete() {
        switch (this.type) {
            case 0:
                Logger2.verbose();
                break;
            case 1:
                Logger2.verbose();
                break;
            default:
                Logger2.verbose();
                break;
        }
    }

    @Override
    public final void onError(Throwable t) {
        switch (this.type) {
            case 0:
                ErrorReporter.report(t);
                break;
            case 1:
                ErrorReporter.report(t);
                break;
            default:
                ErrorReporter.report(t);
                break;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.type) {
            case 0: {
                // Each case casts the item to Response, so an item that is not a Response throws
                // ClassCastException; nothing else is done with it.
                Response response = (Response) obj;
                break;
            }
            case 1: {
                Response response = (Response) obj;
                break;
            }
            default: {
                Response response = (Response) obj;
                break;
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        switch (this.type) {
            case 0:
                break;
            case 1:
                break;
            default:
                Logger2.verbose();
                break;
        }
    }
}
