/*
 * Serves as the source of an RxJava Observable that downloads every highlight of one reading and
 * replaces the locally stored highlights for that reading. It completes without emitting items on
 * success and signals onError with the exception on failure. Type 0 fetches document highlights
 * and any other type fetches book highlights. Both make a blocking execute() call, so the
 * Observable has to be subscribed on a background scheduler, and both pass the whole converted
 * list to replaceHighlights in one call.
 */
package app.sync;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public final class HighlightFetch implements ObservableOnSubscribe {
    public final int type;
    public final AnnotationRepository repository;
    public final String readingId;
    public final String bookId;

    public HighlightFetch(AnnotationRepository repository, String readingId, String bookId, int type) {
        this.type = type;
        this.repository = repository;
        this.readingId = readingId;
        this.bookId = bookId;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch (this.type) {
            case 0:
                {
                    String readingId = this.readingId;
                    String bookId = this.bookId;
                    AnnotationRepository repository = this.repository;
                    // A disposed emitter only logs a warning; no request is made and nothing is
                    // signalled.
                    if (emitter.isDisposed()) {
                        Logger2.logWarning();
                    } else {
                        try {
                            // The server is asked with "doc" stripped from the reading id, while
                            // the full readingId and bookId go into each converted highlight and
                            // the database call.
                            List list = (List) ((JSONAPIDocument) repository.service.getApi()
                                    .getDocHighlightsByReadingId_(readingId.replace("doc", "")).execute().body()).get();
                            // A missing data list is reported as the error "no highlight", so it
                            // never clears stored highlights; a null body fails with a
                            // NullPointerException inside the try and also ends in onError, while
                            // an empty list replaces them with none.
                            if (list == null) {
                                throw new Exception("no highlight");
                            }
                            ArrayList highlights = new ArrayList<>();
                            for (BratatroDocHighlight highlight : (List<BratatroDocHighlight>) list) {
                                MooHighlight converted = MooHighlight.convertFrom(bookId, readingId, highlight);
                                // Document highlights are stored with a "doc" prefixed id
                                if (!converted.id.contains("doc")) {
                                    // e.g. "42" becomes "doc42" while "doc42" is left as is;
                                    // contains matches "doc" anywhere in the id.
                                    converted.id = "doc" + converted.id;
                                }
                                highlights.add(converted);
                            }
                            // Reached only after every item converted, so a failed conversion
                            // leaves the stored highlights untouched.
                            repository.database.highlights.replaceHighlights(readingId, highlights);
                        } catch (Exception e) {
                            emitter.onError(e);
                            return;
                        }
                        // Runs only on success, because the catch returns right after onError.
                        emitter.onComplete();
                    }
                    return;
                }
            default:
                {
                    String readingId = this.readingId;
                    String bookId = this.bookId;
                    AnnotationRepository repository = this.repository;
                    if (emitter.isDisposed()) {
                        Logger2.logWarning();
                    } else {
                        try {
                            // Book highlights use the reading id unchanged and keep the ids
                            // produced by convertFrom.
                            List list = (List) ((JSONAPIDocument) repository.service.getApi()
                                    .getHighlightsByReadingId_(readingId).execute().body()).get();
                            if (list == null) {
                                throw new Exception("no highlight");
                            }
                            ArrayList highlights = new ArrayList<>();
                            for (BratatroHighlight highlight : (List<BratatroHighlight>) list) {
                                highlights.add(MooHighlight.convertFrom(bookId, readingId, highlight));
                            }
                            repository.database.highlights.replaceHighlights(readingId, highlights);
                        } catch (Exception e) {
                            emitter.onError(e);
                            return;
                        }
                        emitter.onComplete();
                    }
                    return;
                }
        }
    }
}
