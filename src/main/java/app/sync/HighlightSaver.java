/*
 * Reads one highlight back from the local database by id, publishes it to a callback and syncs it
 * with the server. A highlight whose data state is 1 is sent in full with postHighlight; any other
 * is patched with only its id, annotation and color. The chosen request runs on an IO thread, and
 * its result reaches HighlightPresenterConsumer and its error reaches CallbackConsumer, both on
 * the main thread.
 */
package app.sync;

import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.repository.network.MooService3;

import app.data.UserDataDao;
import app.callback.CallbackEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class HighlightSaver implements Consumer {
    public final AnnotationRepository repository;
    public final String highlightId;
    public final CallbackEvent callback;
    public final String readingId;

    public HighlightSaver(AnnotationRepository repository, String highlightId, CallbackEvent callback, String readingId) {
        this.repository = repository;
        this.highlightId = highlightId;
        this.callback = callback;
        this.readingId = readingId;
    }

    /**
     * The emitted value is ignored; the highlight must already be stored under highlightId, since
     * the loaded row is used without a null check.
     */
    @Override
    public final void accept(Object obj) {
        AnnotationRepository repository = this.repository;
        MooService3 service = repository.service;
        UserDataDao userDataDao = repository.database.highlights;
        String highlightId = this.highlightId;
        MooHighlight highlight = userDataDao.getHighlight(highlightId);
        CallbackEvent callback = this.callback;
        callback.publish(highlight);
        Observable observable;
        // A data state of 1 means the highlight has not been posted yet
        if (highlight.dataState == 1) {
            BratatroHighlight bratatroHighlight = MooHighlight.toBratatroHighlight(highlight);
            // The full highlight is posted under readingId, and HighlightSyncFunction maps the
            // response with the repository and the local highlight.
            observable = service.getApi().postHighlight(this.readingId, bratatroHighlight)
                    .map(new HighlightSyncFunction(repository, highlight, 0));
        } else {
            // A fresh object carries only these three fields, so other properties of the highlight
            // are left out of the patch.
            BratatroHighlight bratatroHighlight = new BratatroHighlight();
            bratatroHighlight.setId(highlight.id);
            bratatroHighlight.setAnnotation(highlight.annotation);
            bratatroHighlight.setColor(Color.fromString(highlight.color));
            observable = service.getApi().patchHighlight(highlightId, bratatroHighlight)
                    .map(new HighlightUpdateFunction(repository, highlightId, highlight, 0));
        }
        // The subscribe call starts the request; nothing is sent before it.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightPresenterConsumer(callback, highlight, 0), new CallbackConsumer(callback, 4));
    }
}
