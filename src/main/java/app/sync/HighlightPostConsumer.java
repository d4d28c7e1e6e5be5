/*
 * Receives a highlight from an upstream stream and shows it on the observer at once. It then posts
 * the highlight held since construction, not the received value, to the server and reports the
 * outcome to the same observer. Branch 0 sends a book highlight keyed by its reading id; any other
 * value sends a document highlight keyed by the converted object's document id. Results arrive on
 * the main thread through HighlightResultConsumer, which calls onUpdate on success and onError on
 * failure.
 */
package app.sync;

import app.reader.ui.HighlightObserver;

import com.bratatro.mooservice.model.MooHighlight;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Shows a highlight and posts it to the server, as a book highlight (0) or a document highlight (other). */
public final class HighlightPostConsumer implements io.reactivex.functions.Consumer {
    public final MooHighlight highlight;
    public final HighlightObserver view;
    /**
     * 0 selects the book highlight post; every other value selects the document highlight post.
     */
    public final int operation;
    public final AnnotationRepository session;

    public HighlightPostConsumer(AnnotationRepository session, HighlightObserver view, MooHighlight highlight, int flag) {
        this.session = session;
        this.view = view;
        this.highlight = highlight;
        this.operation = flag;
    }

    @Override
    public final void accept(Object value) throws Exception {
        switch (operation) {
            case 0: {
                MooHighlight h = (MooHighlight) value;
                AnnotationRepository session = this.session;
                HighlightObserver hl = this.view;
                // onSuccess is called before the network request is built, so a later failure
                // reaches the observer after it has already been told of success.
                hl.onSuccess(h);
                // The API object and request are built on the calling thread; subscribeOn moves
                // only the subscription and call to the io scheduler.
                com.bratatro.mooservice.repository.network.MooApi3 api = session.service.getApi();
                MooHighlight hlData = this.highlight;
                com.bratatro.mooservice.model.v3.BratatroHighlight rHl = MooHighlight.toBratatroHighlight(hlData);
                // onErrorReturn turns a failed post into an item from app.observer.ResponseMapper(19). It
                // then passes through map, so HighlightResultConsumer(hl, 14) only sees errors raised after that
                // point.
                api.postHighlight(hlData.reading.id, rHl)
                    .onErrorReturn(new app.observer.ResponseMapper(19))
                    .map(new HighlightSyncFunction(session, hlData, 2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HighlightResultConsumer(hl, 2), new HighlightResultConsumer(hl, 14));
                return;
            }
            default: {
                MooHighlight h = (MooHighlight) value;
                AnnotationRepository session = this.session;
                HighlightObserver hl = this.view;
                hl.onSuccess(h);
                MooHighlight hlData = this.highlight;
                // The post is keyed by the document id taken from the converted document
                // highlight, not by the reading id used in branch 0.
                com.bratatro.mooservice.model.v3.BratatroDocHighlight dh = MooHighlight.toBratatroDocHighlight(hlData);
                // Same chain as branch 0, but with ResponseMapper(20) and HighlightSyncFunction
                // operation 3; success goes to HighlightResultConsumer(hl, 3), which calls
                // onUpdate like operation 2.
                session.service.getApi().postDocHighlight(dh.getDocument().id(), dh)
                    .onErrorReturn(new app.observer.ResponseMapper(20))
                    .map(new HighlightSyncFunction(session, hlData, 3))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HighlightResultConsumer(hl, 3), new HighlightResultConsumer(hl, 14));
                return;
            }
        }
    }
}
