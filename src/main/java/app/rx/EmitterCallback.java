package app.rx;

import app.sync3.SyncCallback;

import io.reactivex.ObservableEmitter;

/**
 * Passes a sync run's progress, end and error on to the emitter of the observed sync.
 */
public final class EmitterCallback implements SyncCallback {
    public final ObservableEmitter emitter;

    public EmitterCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFinished() {
        emitter.onComplete();
    }

    @Override
    public void onProgress(int i) {
        emitter.onNext(i);
    }

    @Override
    public void onError(Exception exc) {
        emitter.onError(exc);
    }
}
