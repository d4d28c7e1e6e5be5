/*
 * Triggered by a String item whose value it does not read. It reloads the highlight with the
 * stored id from the local highlights table, publishes it to the presenter and then syncs it with
 * the server. A dataState of 1 posts the whole highlight; any other state patches only the
 * annotation and color given at construction. The result goes to HighlightPresenterConsumer and
 * errors to CallbackConsumer, both on the main thread.
 */
package app.sync;

import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.repository.network.MooService3;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.callback.CallbackEvent;
import app.data.UserDataDao;

/** Uploads a document highlight: posts it when new, otherwise patches its annotation and color. */
public final class HighlightSyncConsumer implements io.reactivex.functions.Consumer {
    public final String highlightId;
    public final CallbackEvent presenter;
    public final String documentId;
    public final String annotation;
    public final String color;
    public final AnnotationRepository session;

    public HighlightSyncConsumer(AnnotationRepository session, String highlightId, CallbackEvent presenter, String documentId, String annotation, String color) {
        this.session = session;
        this.highlightId = highlightId;
        this.presenter = presenter;
        this.documentId = documentId;
        this.annotation = annotation;
        this.color = color;
    }

    @Override
    public final void accept(Object value) throws Exception {
        String result = (String) value;
        AnnotationRepository session = this.session;
        MooService3 mooService = session.service;
        UserDataDao highlightStore = session.database.highlights;
        final String highlightId = this.highlightId;
        MooHighlight highlightById = highlightStore.getHighlightById(highlightId);
        final CallbackEvent presenter = this.presenter;
        // The presenter gets the local copy before the network request is even built.
        presenter.publish(highlightById);
        Observable map;

        // Only dataState 1 takes the post path; for example, dataState 0 or 2 goes to the patch
        // path.
        if (highlightById.dataState == 1) {
            BratatroDocHighlight bratatroDocHighlight_ = MooHighlight.toBratatroDocHighlight(highlightById);
            // The post is keyed by the documentId given at construction, not by a value read from
            // the stored highlight.
            map = mooService.getApi().postDocHighlight(documentId, bratatroDocHighlight_)
                    .map(new HighlightSyncFunction(session, highlightById, 1));
        } else {
            BratatroDocHighlight bratatroDocHighlight_ = new BratatroDocHighlight();
            // The server id is the local id with every "doc" removed. The local id stays the key
            // for HighlightUpdateFunction.
            bratatroDocHighlight_.setId(highlightId.replace("doc", ""));
            // The annotation and color come from the constructor, not from the stored highlight,
            // so the patch sends what the caller passed.
            bratatroDocHighlight_.setAnnotation(annotation);
            bratatroDocHighlight_.setColor(color);
            // The patch URL uses the same stripped id, so "doc42" becomes "42", while
            // HighlightUpdateFunction still receives "doc42".
            map = mooService.getApi().patchDocHighlight(highlightId.replace("doc", ""), bratatroDocHighlight_)
                    .map(new HighlightUpdateFunction(session, highlightId, highlightById, 1));
        }
        // The network call runs on the io scheduler and results arrive on the main thread. Errors
        // go to CallbackConsumer(presenter, 9).
        map.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightPresenterConsumer(presenter, highlightById, 1), new CallbackConsumer(presenter, 9));
    }
}
