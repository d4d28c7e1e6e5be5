package android.support.v4.media.session;

import app.library2.ServiceRegistry;
import app.observer.CaseObserver;
import app.observer.ResultObserver;
import app.observer.TaggedObserver;
import app.sync.ResponseObserver;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Three-slot holder named by the kind it is built with. Kind 8 (BookManagementFragment) sends the
 * member's review of one book: b is the ServiceRegistry, c the BookDataStore and d the
 * MooBookItem. The observers it subscribes (TaggedObserver 2, CaseObserver 2 and 3,
 * ResultObserver 1 and 2) write the result back through c and d.
 */
public final class ReviewSender {
    public final int kind;
    public final Object b;
    public final Object c;
    public final Object d;

    public ReviewSender(Object b, Object c, Object d, int kind) {
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /** New book review: the reading is read first, and ResultObserver 1 patches or posts. */
    public final void sendReview(String bookId, BratatroReview review) {
        ((ServiceRegistry) b).getMooService().getApi().getReading(bookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(this, review, bookId, 1));
    }

    /** Posts the review on the reading; TaggedObserver 2 stores the id it gets back. */
    public final void postReview(String bookId, BratatroReview review) {
        ((ServiceRegistry) b).getMooService().getApi().postReview(bookId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaggedObserver(this, 2));
    }

    /** Patches an existing review; CaseObserver 2 posts it anew when the server answers 400. */
    public final void patchReview(String reviewId, BratatroReview review) {
        ((ServiceRegistry) b).getMooService().getApi().patchReview(reviewId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CaseObserver(2, this, review));
    }

    public final void deleteReview(String reviewId) {
        ((ServiceRegistry) b).getMooService().getApi().deleteReview(reviewId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(0));
    }

    /** New audiobook review. */
    public final void sendAudiobookReview(MooBookItem item, String bookId, BratatroAudiobookReview review) {
        postAudiobookReview(bookId, review);
    }

    /** Posts the audiobook review; CaseObserver 3 stores the id under the playback. */
    public final void postAudiobookReview(String bookId, BratatroAudiobookReview review) {
        ((ServiceRegistry) b).getMooService().getApi().postAudiobookReview(bookId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CaseObserver(3, this, bookId));
    }

    /** Patches an audiobook review; ResultObserver 2 posts it anew when the server answers 400. */
    public final void patchAudiobookReview(MooBookItem item, String reviewId, BratatroAudiobookReview review) {
        ((ServiceRegistry) b).getMooService().getApi().patchAudiobookReview(reviewId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(this, item, review, 2));
    }

    public final void deleteAudiobookReview(String reviewId) {
        ((ServiceRegistry) b).getMooService().getApi().deleteAudiobookReview(reviewId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(1));
    }
}
