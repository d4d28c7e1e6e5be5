/*
 * Handles the response to an audiobook playback request and then either updates or creates the
 * audiobook review through ReviewClient. Only a successful HTTP status leads to any action; other
 * statuses are only logged. A stream error goes to ErrorReporter.
 */
package app.sync;

import app.reader.ReviewClient;
import errors.ErrorReporter;
import logging.Logger2;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroPlayback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public final class PlaybackObserver implements Observer {
    public final ReviewClient playbackHost;
    public final MooBookItem book;
    public final BratatroAudiobookReview review;
    public final String bookId;

    public PlaybackObserver(ReviewClient playbackHost, MooBookItem book, BratatroAudiobookReview review, String bookId) {
        this.playbackHost = playbackHost;
        this.book = book;
        this.review = review;
        this.bookId = bookId;
    }

    @Override
    public final void onComplete() {
        Logger2.verbose();
    }

    @Override
    public final void onError(Throwable t) {
        ErrorReporter.report(t);
    }

    @Override
    public final void onNext(Object obj) {
        Response response = (Response) obj;
        response.code();
        Logger2.verbose();

        if (response.isSuccessful()) {
            BratatroPlayback playback = (BratatroPlayback) response.body();

            // If the returned playback carries a review, its id is saved in a local MooPlayback,
            // copied into this.review and passed on to updateAudiobookReview. Otherwise
            // createAudiobookReview receives bookId and this.review.
            if (playback.review() != null) {
                String reviewId = playback.review().id();
                // The MooPlayback is built from book.illustrator, and only its review id is set
                // before updatePlayback stores it.
                MooPlayback mooPlayback = new MooPlayback(this.book.illustrator);
                mooPlayback.reviewId = reviewId;
                this.playbackHost.store.mediaPlaybacks.updatePlayback(mooPlayback);
                this.review.setId(reviewId);
                this.playbackHost.updateAudiobookReview(this.book, reviewId, this.review);
                return;
            }

            this.playbackHost.createAudiobookReview(this.book, this.bookId, this.review);
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        Logger2.verbose();
    }
}
