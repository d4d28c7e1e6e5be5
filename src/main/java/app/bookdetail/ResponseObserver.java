/*
 * Receives the server's reply to a reading or playback update and copies it into local storage.
 * The holder supplies two objects: recordsBinding, used as the BookManagementFragment to refresh,
 * and accentStates, used as the BookDataStore to write. Every onNext and onError turns the
 * fragment's progress indicator off, whether or not the reply succeeded; onSubscribe and
 * onComplete only log.
 */
package app.bookdetail;

import app.oblanex.TrailRecordBinding;

import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;

import app.db.BookDataStore;

import retrofit2.Response;

/** Case 0 handles a reading response, any other case a playback response. */
public final class ResponseObserver implements Observer {
    public final int caseIndex;
    /**
     * Shared by both cases; its fields are cast to the fragment and the store on each use, so they
     * must hold those types.
     */
    public final TrailRecordBinding holder;

    public ResponseObserver(TrailRecordBinding holder, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = holder;
    }

    @Override // io.reactivex.Observer
    public final void onComplete() {
        switch (this.caseIndex) {
            case 0:
                Logger2.debug();
                return;
            default:
                Logger2.debug();
                return;
        }
    }

    @Override // io.reactivex.Observer
    public final void onError(Throwable th) {
        // Reports the failure and stops the progress indicator; nothing is written locally.
        switch (this.caseIndex) {
            case 0:
                ErrorReporter.report(th);
                ((BookManagementFragment) this.holder.recordsBinding).updateProgress(false);
                return;
            default:
                ErrorReporter.report(th);
                ((BookManagementFragment) this.holder.recordsBinding).updateProgress(false);
                return;
        }
    }

    @Override // io.reactivex.Observer
    public final void onNext(Object value) {
        switch (this.caseIndex) {
            case 0:
                Response response = (Response) value;
                response.code();
                Logger2.debug();
                // Only a successful response is written to the store and followed by a state
                // refresh; a failed one still falls through to clear progress below.
                if (response.isSuccessful()) {
                    BratatroReading bratatroReading = (BratatroReading) response.body();
                    // Builds a local reading from the body's id and copies rating and state
                    // unchanged.
                    MooReading mooReading = new MooReading(bratatroReading.id());
                    mooReading.rating = bratatroReading.rating();
                    mooReading.state = bratatroReading.state();
                    // Review fields are copied only when a review exists; otherwise they keep the
                    // new object's defaults.
                    if (bratatroReading.review() != null) {
                        mooReading.reviewId = bratatroReading.review().id();
                        mooReading.remarkTitle = bratatroReading.review().title();
                        mooReading.closingRemark = bratatroReading.review().content();
                    }
                    ((BookDataStore) this.holder.accentStates).bookStore.updateReading(mooReading);
                    ((BookManagementFragment) this.holder.recordsBinding).updateReadingState();
                }
                ((BookManagementFragment) this.holder.recordsBinding).updateProgress(false);
                return;
            default:
                Response response2 = (Response) value;
                response2.code();
                Logger2.debug();
                if (response2.isSuccessful()) {
                    BratatroPlayback bratatroPlayback = (BratatroPlayback) response2.body();
                    // Same mapping as case 0, but into a playback record, which is then written to
                    // the media playback store.
                    MooPlayback mooPlayback = new MooPlayback(bratatroPlayback.id());
                    mooPlayback.rating = bratatroPlayback.rating();
                    // Unlike the reading case, the playback state arrives as a string and is
                    // converted with ReadingState.fromString.
                    mooPlayback.state = ReadingState.fromString(bratatroPlayback.state());
                    if (bratatroPlayback.review() != null) {
                        mooPlayback.reviewId = bratatroPlayback.review().id();
                        mooPlayback.remarkTitle = bratatroPlayback.review().title();
                        mooPlayback.closingRemark = bratatroPlayback.review().content();
                    }
                    ((BookDataStore) this.holder.accentStates).mediaPlaybacks.updatePlayback(mooPlayback);
                    ((BookManagementFragment) this.holder.recordsBinding).updateReadingState();
                }
                ((BookManagementFragment) this.holder.recordsBinding).updateProgress(false);
                return;
        }
    }

    @Override // io.reactivex.Observer
    public final void onSubscribe(Disposable disposable) {
        // Only logs; the Disposable is not stored, so this observer never cancels the request
        // itself.
        switch (this.caseIndex) {
            case 0:
                Logger2.debug();
                return;
            default:
                Logger2.debug();
                return;
        }
    }
}
