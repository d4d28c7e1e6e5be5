package app.tabs;

import app.sync3.SyncCallback;
import app.sync3.SyncController;

import io.reactivex.ObservableEmitter;

/**
 * Callback of the upload part of a full sync: progress goes to the emitter, and once the upload
 * has finished the library is synced down (fully when repair is set), which then ends the emitter.
 */
public final class CustomTabsBuilder implements SyncCallback {
    public final SyncController controller;
    public final ObservableEmitter emitter;
    public final String readingId;
    public final boolean repair;

    public CustomTabsBuilder(SyncController controller, ObservableEmitter emitter, String readingId, boolean repair) {
        this.controller = controller;
        this.emitter = emitter;
        this.readingId = readingId;
        this.repair = repair;
    }

    @Override
    public void onFinished() {
        controller.syncLibrary(emitter, repair);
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
