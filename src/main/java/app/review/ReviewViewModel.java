/*
 * Holds the state of a review screen for one book or audiobook and issues its network requests:
 * loading pages of comments, posting, editing and deleting comments, and adding or removing
 * collects. Most methods pick an audiobook or book endpoint from contentType and run the call on
 * the io scheduler, delivering on the main thread. Each hands the result to a
 * ReviewResponseConsumer or other consumer selected by a number, and adds the Disposable to the
 * inherited disposables so it ends with the view model. Results come back through the
 * MutableLiveData fields, and comments is the single list that page loads append to and new posts
 * prepend to.
 */
package app.review;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroComment;

import resource.Resource;
import app.network.NetworkStatus;
import app.viewmodel.BaseViewModel;
import app.library.TaskResultConsumer;
import app.sync.DeferredAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public final class ReviewViewModel extends BaseViewModel {
    /**
     * None of these fields is set in this class. comments, apiHolder, contentType, networkMonitor
     * and the LiveData holders must be assigned before any request method that uses them runs, or
     * it throws NullPointerException.
     */
    public ArrayList comments;
    public MutableLiveData commentPatchLiveData;
    public CancelClickListener apiHolder;
    /**
     * Written by the page-load consumer: commentCount gets the size of comments after each page,
     * and totalCount gets the server's total_count.
     */
    public int commentCount = 0;
    public MutableLiveData commentsLiveData;
    public MutableLiveData commentUpdateLiveData;
    public String bookId;
    public MutableLiveData collectLiveData;
    public String contentType;
    public MutableLiveData deleteCommentLiveData;
    public MutableLiveData extraLiveData;
    public MutableLiveData likeLiveData;
    public NetworkStatus networkMonitor;
    public MutableLiveData statusLiveData;
    public int totalCount;

    /**
     * No loading value is published first. Success sends null data to collectLiveData (code 12),
     * and failure sends an empty error (code 13).
     */
    public final void deleteCollect2(String str) {
        Observable observableObserveOn;
       final CancelClickListener clickListener = this.apiHolder;
        // Case-sensitive exact match: any other value uses the book endpoint, and a null
        // contentType throws NullPointerException. deleteComment2 and loadComments choose their
        // endpoint by the same test.
        if (this.contentType.equals("audiobook")) {
            observableObserveOn = clickListener.serviceRegistry.getMooService().getApi().deleteAudiobookCollect(str)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        else {
            observableObserveOn = clickListener.serviceRegistry.getMooService().getApi().deleteCollect(str)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        Disposable disposableSubscribe = observableObserveOn.subscribe(new ReviewResponseConsumer(this, 12), new ReviewResponseConsumer(this, 13));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * itemsLength is passed unchanged to TaskResultConsumer with code 7, which receives the
     * success result; failures go to ReviewResponseConsumer code 6 and deleteCommentLiveData.
     */
    public final void deleteComment2(String str, final Integer itemsLength) {

        Observable observableObserveOn;
        final CancelClickListener clickListener = this.apiHolder;
        this.deleteCommentLiveData.setValue(Resource.loading(null));
        if (this.contentType.equals("audiobook")) {

            observableObserveOn = clickListener.serviceRegistry.getMooService().getApi().
                    deleteAudiobookComment(str)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());;
        }
        else {

            observableObserveOn = clickListener.serviceRegistry.getMooService().getApi().deleteComment(str)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        }
        Disposable disposableSubscribe = observableObserveOn.subscribe(new TaskResultConsumer( 7, this, itemsLength), new ReviewResponseConsumer(this, 6));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * i is sent as the page argument with a fixed page size of 50. Offline handling depends on
     * what is held: with comments loaded it returns without publishing anything, and with none it
     * publishes noNetwork. Example: 0 held and offline gives noNetwork; 50 held and online gives
     * loadingMore, then the page is appended.
     */
    public final void loadComments(int i) {
        Observable<Response<JSONAPIDocument<List<BratatroComment>>>> observableSubscribeOn = null;
        CancelClickListener cancelClickListener = this.apiHolder;
        NetworkStatus networkStatus = this.networkMonitor;
        MutableLiveData cookieClearCallback = this.commentsLiveData;
        if (this.comments.size() != 0) {
            boolean connected = networkStatus.isOnline();
            if (!connected) {
                return;
            }
            cookieClearCallback.setValue(Resource.loadingMore());
        }
        else {
            boolean connected2 = networkStatus.isOnline();
            if (!connected2) {
                cookieClearCallback.setValue(Resource.noNetwork());
                return;
            }
            cookieClearCallback.setValue(Resource.loading(null));
        }
        // doFinally runs the DeferredAction once the stream completes, errors or is disposed, so
        // it follows every path that sets this flag.
        this.loading = true;
        if (this.contentType.equals("audiobook")) {
            String str = this.bookId;
            int pageSize = 50;
            observableSubscribeOn = cancelClickListener.serviceRegistry.getMooService().getApi().getAudiobookReviewComments(str, i, pageSize).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        else {
            String str = this.bookId;
            int pageSize = 50;
            observableSubscribeOn =  cancelClickListener.serviceRegistry.getMooService().getApi().
                    getComments(str, i, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        Disposable disposableSubscribe = observableSubscribeOn.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new DeferredAction(this, 4)).
                subscribe(new ReviewResponseConsumer(this, 4), new ReviewResponseConsumer(this, 5));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * position must index the edited comment in comments when the request is made.
     */
    public final void updateAudiobookComment(final int position, String str, final BratatroAudiobookComment comment) {
        this.commentPatchLiveData.setValue(Resource.loading(null));
        Disposable disposableSubscribe = this.apiHolder.serviceRegistry.getMooService().getApi().
                patchAudiobookComment(str, comment).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new CommentPatchConsumer(this, position, comment, 0), new ReviewResponseConsumer(this, 7));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * Same contract as updateAudiobookComment: position must index the edited comment at call
     * time. Code 1 takes the consumer's book branch, which accepts any comment type without a
     * cast.
     */
    public final void updateComment(final int position, String str, final BratatroComment comment) {
        this.commentPatchLiveData.setValue(Resource.loading(null));
        Disposable disposableSubscribe = this.apiHolder.serviceRegistry.getMooService().getApi().patchComment(str, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CommentPatchConsumer(this, position, comment, 1), new ReviewResponseConsumer(this, 16));
        this.disposables.add(disposableSubscribe);
    }
    /**
     * No loading value is published. Success sends the returned collect to collectLiveData through
     * code 3, and failure shares code 9 with addCollect.
     */
    public final void addAudiobookCollect(final BratatroAudiobookCollect collect) {
        Disposable disposableSubscribe = this.apiHolder.serviceRegistry.getMooService().getApi().
                postAudiobookCollect(collect).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ReviewResponseConsumer(this, 3), new ReviewResponseConsumer(this, 9));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * Publishes loading first. On success the returned comment is inserted at index 0 of comments
     * (code 1); on failure an empty error follows (code 2).
     */
    public final void addAudiobookComment(final String str, final BratatroAudiobookComment comment) {
        this.commentUpdateLiveData.setValue(Resource.loading(null));
        Disposable disposableSubscribe = this.apiHolder.serviceRegistry.getMooService().getApi().
                postAudiobookComment(str, comment)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ReviewResponseConsumer(this, 1), new ReviewResponseConsumer(this, 2));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * Book counterpart of addAudiobookCollect, differing only in endpoint and success code 8.
     */
    public final void addCollect(final BratatroCollect collect) {
        final CancelClickListener clickListener = this.apiHolder;
        Disposable disposableSubscribe = clickListener.serviceRegistry.getMooService().getApi().postCollect(collect).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReviewResponseConsumer(this, 8), new ReviewResponseConsumer(this, 9));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * Book counterpart of addAudiobookComment, with codes 10 and 11 doing the same work as 1 and
     * 2.
     */
    public final void addComment(final String str, final BratatroComment comment) {
        final CancelClickListener clickListener = this.apiHolder;
        this.commentUpdateLiveData.setValue(Resource.loading(null));
        Disposable disposableSubscribe = clickListener.serviceRegistry.getMooService().getApi().
                postComment(str, comment).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ReviewResponseConsumer(this, 10), new ReviewResponseConsumer(this, 11));
        this.disposables.add(disposableSubscribe);
    }

    /**
     * Only the Application is handled here; the remaining fields are left for assignment after
     * construction.
     */
    public ReviewViewModel( Application application) {
        super(application);
    }
}
