/*
 * Turns a reading log into a request that posts it to the server, picking the document or book
 * endpoint from the reading id. The log's identifier is zipped with the response through
 * ActionFlagUpdater, built with the repository and mode.
 */
package app.sync;

import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroReadingLog;
import com.bratatro.mooservice.repository.network.MooService3;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import logging.Logger2;

public final class ReadingLogPoster implements Function {
    public final AnnotationRepository repository;
    public final String readingId;
    public final int mode;

    public ReadingLogPoster(AnnotationRepository repository, String readingId, int mode) {
        this.repository = repository;
        this.readingId = readingId;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        BratatroReadingLog log = (BratatroReadingLog) obj;
        AnnotationRepository repository = this.repository;
        MooService3 service = repository.service;
        String readingId = this.readingId;
        // document decides the endpoint and whether "doc" is stripped from the id.
        boolean document;
        // Without a given reading id, the log's own reading is used
        if (readingId == null) {
            readingId = ((BaseResource) log.getReading()).id;
            document = MooDocument.isDocument(readingId);
        } else {
            document = MooDocument.isDocument(readingId);
        }
        // Document ids lose every "doc" before sending, e.g. "doc9" is posted as "9"; book ids are
        // used as is.
        Observable observable = document ? service.getApi().postDocReadingLog(readingId.replace("doc", ""), log)
                : service.getApi().postReadingLog(readingId, log);
        log.toString();
        Logger2.logInfo();
        // Observable.just emits one item, so the zip yields at most one pair of identifier and
        // first response, and the request runs only when the returned Observable is subscribed.
        return Observable.zip(Observable.just(log.identifier()), observable, new ActionFlagUpdater(repository, this.mode, 3));
    }
}
