/*
 * Forwards the events of an RxJava sync chain to the SyncCallback held by a SyncGuard. Both kinds
 * behave the same: completion becomes onFinished, each emitted IntHolder becomes onProgress with
 * its value, and any error becomes onError.
 */
package app.sync3;

import app.guard.SyncGuard;
import logging.Logger2;
import app.sync.IntHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ResultObserver implements Observer {
    public final int kind;
    public final SyncGuard callback;

    public ResultObserver(SyncGuard syncGuard, int i) {
        this.kind = i;
        this.callback = syncGuard;
    }

    private final void trackDisposable(Disposable disposable) {

    }

    private final void untrackDisposable(Disposable disposable) {

    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                // The guard's syncCallback must implement SyncCallback, or each event fails with
                // ClassCastException.
                SyncCallback syncCallback = (SyncCallback) this.callback.syncCallback;
                syncCallback.onFinished();
                return;
            default:
                ((SyncCallback) this.callback.syncCallback).onFinished();
                return;
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                // The throwable is printed and then wrapped in a new Exception, so the callback
                // receives it as the cause rather than directly.
                th.printStackTrace();
                th.getMessage();
                Logger2.b();
                ((SyncCallback) this.callback.syncCallback).onError(new Exception(th));
                return;
            default:
                th.printStackTrace();
                th.getMessage();
                Logger2.b();
                SyncCallback syncCallback = (SyncCallback) this.callback.syncCallback;
                syncCallback.onError(new Exception(th));
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.kind) {
            case 0:
                // Each item must be an IntHolder; any other type fails with ClassCastException
                // inside onNext.
                IntHolder intHolder = (IntHolder) obj;
                SyncCallback syncCallback = (SyncCallback) this.callback.syncCallback;
                int i = intHolder.value;
                syncCallback.onProgress(i);
                return;
            default:
                IntHolder intHolder2 = (IntHolder) obj;
                SyncCallback syncCallback2 = (SyncCallback) this.callback.syncCallback;
                int progress = intHolder2.value;
                syncCallback2.onProgress(progress);
                return;
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.kind) {
            case 0:
                trackDisposable(disposable);
                return;
            default:
                trackDisposable(disposable);
                return;
        }
    }
}
