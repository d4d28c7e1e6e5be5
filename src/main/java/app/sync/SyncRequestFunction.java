/*
 * Acts as an RxJava Function whose kind, fixed at construction, picks one remote sync step for a
 * local highlight, bookmark, pin, review, playback list or feedback. Most kinds cast the input to
 * the model they expect and call one API method through the repository's service. They then zip
 * that call with Observable.just of the local id, or the list, so the combiner gets both the local
 * key and the server result. Kinds 1 and 11 return the API observable without zipping, and kind 6
 * takes a Response and returns an IntHolder directly. Kind 4 skips the network for an empty list.
 * Several document kinds remove "doc" from ids before sending them.
 */
package app.sync;

import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroFeedback;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import app.bookshelf3.ListenerAdapter;
import app.library.popup.CallbackDispatcher;
import logging.Logger2;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import retrofit2.Response;

public final class SyncRequestFunction implements Function {
    /**
     * Selects the branch in apply(); kinds 0 to 16 have cases, and any other value, such as 17,
     * posts feedback in the default branch.
     */
    public final int kind;
    public final AnnotationRepository owner;

    @Override
    public final Object apply(Object object) {
        switch (kind) {
            case 3: { /* postHighlight */
                MooHighlight highlight = (MooHighlight) object;
                AnnotationRepository repository = owner;
                // Zip pairs the local id with the API result, so the combiner receives both. If
                // the request errors, zip passes the error on and the combiner is not called.
                return Observable.zip(Observable.just(highlight.id), repository.service.getApi().postHighlight(highlight.reading.id, MooHighlight.toBratatroHighlight(highlight)), new ListenerAdapter(5));
            }
            case 4: { /* patchPlaybackBulk */
                List bookmarks = (List) object;
                // An empty list makes no network call and emits IntHolder(51) at once.
                if (bookmarks.size() == 0) {
                    return Observable.just(new IntHolder(51));
                }
                Observable self = Observable.just(bookmarks);
                AnnotationRepository repository = owner;
                // Besides the zipped values, the combiner holds the repository and the same list
                // it was built with.
                return Observable.zip(self, repository.service.getApi().patchPlaybackBulk(bookmarks), new CallbackDispatcher(1, repository, bookmarks));
            }
            case 0: { /* postAudiobookReview */
                BratatroPlayback reading = (BratatroPlayback) object;
                return Observable.zip(Observable.just(reading.id()), owner.service.getApi().postAudiobookReview(reading.id(), reading.review()), new ReviewSyncFunction(owner, 2));
            }
            case 6: { /* syncPostAudiobookPin */
                Response response = (Response) object;
                AnnotationRepository repository = owner;
                try {
                    // Only codes 200 and 201 update the local pin, and other codes are only
                    // logged. Either way the function returns IntHolder(42), so a rejected post
                    // does not error the stream.
                    if (response.code() == 201 || response.code() == 200) {
                        BratatroAudiobookPin pin = (BratatroAudiobookPin) response.body();
                        MooAudiobookPin mooPin = MooAudiobookPin.convertFrom(pin);
                        // updatePin is keyed by the converted pin's oldId, with the server's data
                        // as the new value.
                        repository.updatePin(mooPin.oldId, mooPin);
                    } else {
                        response.code();
                        Logger2.error();
                    }
                } catch (Exception e) {
                    // Exceptions from the body cast, the conversion or the update are logged and
                    // swallowed, and the code falls through to the same IntHolder(42).
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(42);
            }
            case 5: { /* postAudiobookPin */
                MooAudiobookPin pin = (MooAudiobookPin) object;
                AnnotationRepository repository = owner;
                return Observable.zip(Observable.just(pin.id), repository.service.getApi().postAudiobookPin(((BaseResource) pin.playback).id, pin.convertTo()), new ListenerAdapter(9));
            }
            case 7: { /* patchPin */
                MooAudiobookPin pin = (MooAudiobookPin) object;
                AnnotationRepository repository = owner;
                BratatroAudiobookPin api_pin = new BratatroAudiobookPin();
                // If building the patch body throws, the trace is printed and the request is still
                // sent with whatever fields were already set.
                try {
                    api_pin.setId(pin.id);
                    api_pin.setNote(pin.note);
                    api_pin.setColor(Color.fromString(pin.color));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return Observable.zip(Observable.just(pin.id), repository.service.getApi().patchPin(pin.id, api_pin), new CallbackDispatcher(3, repository, pin));
            }
            case 13: { /* deleteAudiobookPin */
                MooAudiobookPin pin = (MooAudiobookPin) object;
                AnnotationRepository repository = owner;
                // The id is used both as the zipped key and as the remote path for the delete.
                String id = String.valueOf(pin.id);
                return Observable.zip(Observable.just(id), repository.service.getApi().deleteAudiobookPin(id), new ReviewSyncFunction(repository, 1));
            }
            case 9: { /* deleteDocBookmark */
                MooBookmark bookmark = (MooBookmark) object;
                AnnotationRepository repository = owner;
                String id2 = String.valueOf(bookmark.id);
                String remoteId = id2;
                // When the id contains "doc", every occurrence is removed for the request, while
                // id2 keeps the local form for the zip. For example, a local "doc123" is deleted
                // remotely as "123" but reported as "doc123".
                if (remoteId.contains("doc")) {
                    remoteId = remoteId.replace("doc", "");
                }
                return Observable.zip(Observable.just(id2), repository.service.getApi().deleteDocBookmark(remoteId), new ListenerAdapter(4));
            }
            case 8: { /* deleteDocHighlight */
                MooHighlight highlight = (MooHighlight) object;
                AnnotationRepository repository = owner;
                String id3 = String.valueOf(highlight.id);
                "[syncDeleteDocHighlight] ".concat(id3);
                Logger2.debug();
                // Same stripping as the document bookmark delete: the remote call gets the id
                // without "doc", and the zip keeps id3 unchanged.
                String remoteId = id3;
                if (remoteId.contains("doc")) {
                    remoteId = remoteId.replace("doc", "");
                }
                return Observable.zip(Observable.just(id3), repository.service.getApi().deleteDocHighlight(remoteId), new ListenerAdapter(8));
            }
            case 11: { /* patchDocHighlight */
                MooHighlight highlight = (MooHighlight) object;
                AnnotationRepository repository = owner;
                String id = String.valueOf(highlight.id);
                "[syncPutDocHighlight] ".concat(id);
                Logger2.debug();
                BratatroDocHighlight apiHighlight = new BratatroDocHighlight();
                // Both the body id and the path id have "doc" removed. The call is returned
                // without a zip, so downstream receives the bare API observable rather than an id
                // pair.
                apiHighlight.id = highlight.id.replace("doc", "");
                apiHighlight.setColor(highlight.color);
                apiHighlight.setAnnotation(highlight.annotation);
                return repository.service.getApi().patchDocHighlight(id.replace("doc", ""), apiHighlight);
            }
            case 14: { /* postDocBookmark */
                MooBookmark bookmark = (MooBookmark) object;
                AnnotationRepository repository = owner;
                // Only the reading id loses "doc" for the path; the zipped key is the unchanged
                // local bookmark id.
                return Observable.zip(Observable.just(bookmark.id), repository.service.getApi().postDocBookmark(bookmark.reading.id.replace("doc", ""), MooBookmark.toBratatroDocBookmark(bookmark)), new ListenerAdapter(11));
            }
            case 15: { /* postDocHighlight */
                MooHighlight highlight = (MooHighlight) object;
                AnnotationRepository repository = owner;
                // The remote document id comes from the converted body rather than straight from
                // the local highlight.
                BratatroDocHighlight apiHighlight = MooHighlight.toBratatroDocHighlight(highlight);
                return Observable.zip(Observable.just(highlight.id), repository.service.getApi().postDocHighlight(apiHighlight.getDocument().id(), apiHighlight), new ListenerAdapter(6));
            }
            case 12: { /* deleteBookmark */
                MooBookmark bookmark = (MooBookmark) object;
                AnnotationRepository repository = owner;
                String id = String.valueOf(bookmark.id);
                return Observable.zip(Observable.just(id), repository.service.getApi().deleteBookmark(id), new ListenerAdapter(10));
            }
            case 16: { /* postBookmark */
                MooBookmark bookmark = (MooBookmark) object;
                AnnotationRepository repository = owner;
                return Observable.zip(Observable.just(bookmark.id), repository.service.getApi().postBookmark(bookmark.reading.id, MooBookmark.toBratatroBookmark(bookmark)), new ListenerAdapter(7));
            }
            case 1: { /* patchHighlight */
                MooHighlight highlight = (MooHighlight) object;
                AnnotationRepository repository = owner;
                String id = String.valueOf(highlight.id);
                "[syncPatchHighlight] ".concat(id);
                Logger2.debug();
                BratatroHighlight apiHighlight = new BratatroHighlight();
                // Unlike the document patch, the id is sent as-is and the color is converted with
                // Color.fromString. The observable is returned without a zip.
                apiHighlight.id = highlight.id;
                apiHighlight.setColor(Color.fromString(highlight.color));
                apiHighlight.setAnnotation(highlight.annotation);
                return repository.service.getApi().patchHighlight(id, apiHighlight);
            }
            case 2: { /* deleteHighlight */
                MooHighlight highlight = (MooHighlight) object;
                AnnotationRepository repository = owner;
                String id = String.valueOf(highlight.id);
                "[syncDeleteHighlight] ".concat(id);
                Logger2.debug();
                return Observable.zip(Observable.just(id), repository.service.getApi().deleteHighlight(id), new ListenerAdapter(12));
            }
            default: { /* postFeedback */
                BratatroFeedback feedback = (BratatroFeedback) object;
                // localId() is read and the error logger is called before every feedback post,
                // whatever the request's outcome.
                feedback.localId();
                Logger2.error();
                return Observable.zip(Observable.just(feedback.localId()), owner.service.getApi().postFeedback(feedback), new ReviewSyncFunction(owner, 0));
            }
            case 10: { /* patchReview */
                BratatroReading reading = (BratatroReading) object;
                AnnotationRepository repository = owner;
                // The review's own id selects the resource to patch, while the reading id is what
                // gets zipped. The combiner also holds the repository and the reading.
                return Observable.zip(Observable.just(reading.id), repository.service.getApi().patchReview(reading.review().id(), reading.review()), new CallbackDispatcher(2, repository, reading));
            }
        }
    }

    /**
     * Stores the repository and the kind; apply() reads both and keeps no other state.
     */
    public SyncRequestFunction(AnnotationRepository repository, int i) {
        this.kind = i;
        this.owner = repository;
    }
}
