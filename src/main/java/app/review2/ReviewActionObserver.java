/*
 * Completes the deletion of a review for MyReviewDetailActivity as an RxJava Observer. Each
 * emitted item clears the review fields on a local record and then returns a "reviewDeleted"
 * result before closing the screen. The action code picks the record: 0 uses the reading record in
 * bookStore, and any other value uses the playback record in mediaPlaybacks. onComplete and
 * onError only log or report, with the same result for every action. onSubscribe does nothing with
 * the Disposable it gets.
 */
package app.review2;

import android.content.Intent;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;

public final class ReviewActionObserver implements Observer {
    public ReviewActionObserver(MyReviewDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    private final void releaseDisposable(Disposable paramDisposable) {}

    private final void trackDisposable(Disposable paramDisposable) {}

    @Override
    public final void onComplete() {
        // Both branches make the same call, so action has no effect on completion.
        switch (this.action) {
            case 0:
                Logger2.logCompletion();
                return;
            default:
                Logger2.logCompletion();
                return;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Every error goes to ErrorReporter, whatever the action.
        switch (this.action) {
            case 0:
                ErrorReporter.report(throwable);
                return;
            default:
                ErrorReporter.report(throwable);
                return;
        }
    }

    @Override
    public final void onNext(Object param1Object) {
        // The emitted item itself is never read. Only action decides which store is updated, and
        // both paths then send the same result.
        switch (this.action) {
            default:
                try {
                    // The record is built from readingId alone. The next lines set remarkTitle and
                    // closingRemark to empty and reviewAction to 0 before it is passed to
                    // updatePlayback.
                    MooPlayback mooPlayback = new MooPlayback(this.activity.readingId);
                    mooPlayback.remarkTitle = "";
                    mooPlayback.closingRemark = "";
                    mooPlayback.reviewAction = 0;
                    this.activity.bookRepository.mediaPlaybacks.updatePlayback(mooPlayback);
                } catch (Exception exception) {
                    // The review is deleted all the same: a failed local update is reported, and
                    // the result is still sent; the screen closes even if the result fails.
                    exception.printStackTrace();
                    ErrorReporter.report(exception);
                }
                try {
                    // resultIntent may already hold extras put by the like/collect handling in
                    // ReviewDetailObserver. It is reused so that the caller gets those extras
                    // together with the deletion flags.
                    if (this.activity.resultIntent == null)
                        this.activity.resultIntent = new Intent();
                    this.activity.resultIntent.putExtra("editedReview", this.activity.review.reviewId);
                    this.activity.resultIntent.putExtra("reviewDeleted", true);
                    // -1 is the value of Activity.RESULT_OK.
                    this.activity.setResult(-1, this.activity.resultIntent);
                    this.activity.finish();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ErrorReporter.report(exception);
                    // finish is called again here because the one in the try is skipped if
                    // putExtra or setResult threw.
                    this.activity.finish();
                }
                break;
            // Same steps as the default branch, but on a MooReading saved through
            // bookStore.updateReading.
            case 0:
                try {
                    MooReading mooReading = new MooReading(this.activity.readingId);
                    mooReading.remarkTitle = "";
                    mooReading.closingRemark = "";
                    mooReading.reviewAction = 0;
                    this.activity.bookRepository.bookStore.updateReading(mooReading);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ErrorReporter.report(exception);
                }
                try {
                    if (this.activity.resultIntent == null)
                        this.activity.resultIntent = new Intent();
                    this.activity.resultIntent.putExtra("editedReview", this.activity.review.reviewId);
                    this.activity.resultIntent.putExtra("reviewDeleted", true);
                    this.activity.setResult(-1, this.activity.resultIntent);
                    this.activity.finish();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ErrorReporter.report(exception);
                    this.activity.finish();
                }
                break;
        }
    }

    @Override
    public final void onSubscribe(Disposable param1Disposable) {
    }

    /**
     * Set once by the creator; 0 selects the reading path and any other value selects the playback
     * path.
     */
    public final int action;

    public final MyReviewDetailActivity activity;
}
