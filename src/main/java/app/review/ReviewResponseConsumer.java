/*
 * Handles the success and error callbacks of the review screen's RxJava requests, with the case
 * chosen by the code given at construction. Response cases publish an error carrying the HTTP
 * status message when the status is not 2xx, and an empty-message error when the body or its data
 * is missing. Otherwise they either publish the body or first update the view model's comments
 * list and then publish that list. Throwable cases publish an empty-message error to the LiveData
 * of the failed request. Every setValue here needs the main thread, which the view model's
 * observeOn(mainThread) provides.
 */
package app.review;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.ui.viewModels.Comment;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroComment;
import com.bratatro.mooservice.model.v3.BratatroLike;

import resource.Resource;
import logging.Logger2;
import app.viewmodel.BaseViewModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class ReviewResponseConsumer implements Consumer {
    // Selects which response or error this instance handles
    public final int switchId;

    /**
     * Provides both the LiveData fields each case writes to and the comments list that cases 1, 4
     * and 10 change in place.
     */
    public final ReviewViewModel viewModel;

    public ReviewResponseConsumer( ReviewViewModel reviewViewModel, int i) {
        this.switchId = i;
        this.viewModel = reviewViewModel;
    }

    @Override
    public final void accept(Object obj) {
        // ReviewViewModel uses the codes in pairs of success and error handlers: 1/2 adding an
        // audiobook comment, 10/11 adding a comment, 3/9 and 8/9 adding a collect, 4/5 loading a
        // page, 12/13 deleting a collect, and 6, 7 and 16 alone for delete and edit errors.
        // Response cases cast their argument to Response and Throwable cases to Throwable, so
        // pairing a code with the wrong stream throws ClassCastException.
        switch (this.switchId) {
            case 0:
                Response response = (Response) obj;
                MutableLiveData cookieClearCallback = this.viewModel.likeLiveData;
                if (!response.isSuccessful()) {
                    cookieClearCallback.setValue(Resource.error(null, response.message()));
                    return;
                }
                // Retrofit gives a null body for an empty response such as HTTP 204, which is
                // reported as an error with an empty message rather than as a success.
                BratatroLike bratatroLike = (BratatroLike) response.body();
                if (bratatroLike == null) {
                    cookieClearCallback.setValue(Resource.error(null, ""));
                    return;
                }
                cookieClearCallback.setValue(Resource.success(bratatroLike));
                return;
            case 1:
                Response response2 = (Response) obj;
                ReviewViewModel reviewViewModelFrom = this.viewModel;
                ArrayList arrayList = reviewViewModelFrom.comments;
                MutableLiveData cookieClearCallbackFrom = reviewViewModelFrom.commentUpdateLiveData;
                if (!response2.isSuccessful()) {
                    cookieClearCallbackFrom.setValue(Resource.error(null, response2.message()));
                    return;
                }
                BratatroComment bratatroComment = (BratatroComment) response2.body();
                if (bratatroComment == null) {
                    cookieClearCallbackFrom.setValue(Resource.error(null, ""));
                    return;
                }
                // Inserting at index 0 shifts every existing entry up by one, so an index taken
                // before this call now refers to the entry that was one place before it.
                // CommentPatchConsumer is unaffected because it captures the entry, not the index.
                arrayList.add(0, new Comment(bratatroComment));
                cookieClearCallbackFrom.setValue(Resource.success(arrayList));
                return;
            case 2:
                // The stack-trace string is not passed on to Logger2.log, so the visible outcome
                // of a failed comment post is the empty error on commentUpdateLiveData, which
                // replaces the loading value set before the request.
                Log.getStackTraceString((Throwable) obj);
                Logger2.log();
                this.viewModel.commentUpdateLiveData.setValue(Resource.error(null, ""));
                return;
            case 3:
                Response response3 = (Response) obj;
                MutableLiveData cookieClearCallback2 = this.viewModel.collectLiveData;
                if (!response3.isSuccessful()) {
                    cookieClearCallback2.setValue(Resource.error(null, response3.message()));
                    return;
                }
                BratatroCollect bratatroCollect = (BratatroCollect) response3.body();
                if (bratatroCollect == null) {
                    cookieClearCallback2.setValue(Resource.error(null, ""));
                    return;
                }
                cookieClearCallback2.setValue(Resource.success(bratatroCollect));
                return;
            case 4:
                Response response4 = (Response) obj;
                ReviewViewModel reviewViewModelFrom2 = this.viewModel;
                ArrayList mComments = reviewViewModelFrom2.comments;
                MutableLiveData cookieClearCallbackFrom2 = reviewViewModelFrom2.commentsLiveData;
                if (!response4.isSuccessful()) {
                    // This case alone takes its error text from BaseViewModel.errorMessageOf,
                    // which receives the whole Response instead of only its status message.
                    cookieClearCallbackFrom2.setValue(Resource.error(null, BaseViewModel.errorMessageOf(response4)));
                    return;
                }
                if (response4.body() == null) {
                    cookieClearCallbackFrom2.setValue(Resource.error(null, ""));
                    return;
                }
                // get() returns the JSON:API document's primary data, the page of comment
                // resources; a successful call whose document has no data is still reported as an
                // error.
                List list = (List) ((JSONAPIDocument) response4.body()).get();
                if (list == null) {
                    cookieClearCallbackFrom2.setValue(Resource.error(null, ""));
                    return;
                }
                if (((JSONAPIDocument) response4.body()).getMeta() != null) {
                    // Example: meta {"total_count": 120} gives "120" and a totalCount of 120. A
                    // missing key makes String.valueOf return "null", parseInt throws, and
                    // totalCount keeps its previous value.
                    String strValueOf = String.valueOf(((JSONAPIDocument) response4.body()).getMeta().get("total_count"));
                    try {
                        String str = strValueOf;
                        reviewViewModelFrom2.totalCount = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        e.toString();
                        Logger2.log();
                    }
                }
                // Each element is wrapped in a Comment and the page is appended after what is
                // already held, so comments keeps the order in which pages arrive; after two full
                // pages of 50, commentCount is 100.
                ArrayList arrayList2 = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    arrayList2.add(new Comment((BratatroComment) it.next()));
                }
                mComments.addAll(arrayList2);
                reviewViewModelFrom2.commentCount = mComments.size();
                cookieClearCallbackFrom2.setValue(Resource.success(mComments));
                return;
            case 5:
                Log.getStackTraceString((Throwable) obj);
                Logger2.log();
                this.viewModel.commentsLiveData.setValue(Resource.error(null, ""));
                return;
            case 6:
                Throwable th = (Throwable) obj;
                // Only failures of a comment delete arrive here; successful deletes are handled by
                // the TaskResultConsumer that the view model subscribes.
                this.viewModel.deleteCommentLiveData.setValue(Resource.error(null, ""));
                Log.getStackTraceString(th);
                Logger2.log();
                return;
            case 7:
                Throwable th2 = (Throwable) obj;
                // Error path for audiobook comment edits; case 16 does the same for book comment
                // edits, and both leave the comments list untouched.
                this.viewModel.commentPatchLiveData.setValue(Resource.error(null, ""));
                Log.getStackTraceString(th2);
                Logger2.log();
                return;
            case 8:
                Response response5 = (Response) obj;
                MutableLiveData cookieClearCallback3 = this.viewModel.collectLiveData;
                if (!response5.isSuccessful()) {
                    cookieClearCallback3.setValue(Resource.error(null, response5.message()));
                    return;
                }
                BratatroCollect bratatroCollect2 = (BratatroCollect) response5.body();
                if (bratatroCollect2 == null) {
                    cookieClearCallback3.setValue(Resource.error(null, ""));
                    return;
                }
                cookieClearCallback3.setValue(Resource.success(bratatroCollect2));
                return;
            case 9:
                Log.getStackTraceString((Throwable) obj);
                Logger2.log();
                this.viewModel.collectLiveData.setValue(Resource.error(null, ""));
                return;
            case 10:
                Response response6 = (Response) obj;
                ReviewViewModel reviewViewModelFrom3 = this.viewModel;
                ArrayList arrayList3 = reviewViewModelFrom3.comments;
                MutableLiveData cookieClearCallbackFrom3 = reviewViewModelFrom3.commentUpdateLiveData;
                if (!response6.isSuccessful()) {
                    cookieClearCallbackFrom3.setValue(Resource.error(null, response6.message()));
                    return;
                }
                BratatroComment bratatroComment2 = (BratatroComment) response6.body();
                if (bratatroComment2 == null) {
                    cookieClearCallbackFrom3.setValue(Resource.error(null, ""));
                    return;
                }
                arrayList3.add(0, new Comment(bratatroComment2));
                cookieClearCallbackFrom3.setValue(Resource.success(arrayList3));
                return;
            case 11:
                Log.getStackTraceString((Throwable) obj);
                Logger2.log();
                this.viewModel.commentUpdateLiveData.setValue(Resource.error(null, ""));
                return;
            case 12:
                Response response7 = (Response) obj;
                MutableLiveData cookieClearCallback4 = this.viewModel.collectLiveData;
                if (!response7.isSuccessful()) {
                    cookieClearCallback4.setValue(Resource.error(null, response7.message()));
                    return;
                } else {
                    // The body is not read here, so success carries null data. Observers of
                    // collectLiveData get the collect object from cases 3 and 8 but null from this
                    // one.
                    cookieClearCallback4.setValue(Resource.success(null));
                    return;
                }
            case 13:
                Log.getStackTraceString((Throwable) obj);
                Logger2.log();
                this.viewModel.collectLiveData.setValue(Resource.error(null, ""));
                return;
            case 14:
                Response response8 = (Response) obj;
                MutableLiveData cookieClearCallback5 = this.viewModel.likeLiveData;
                if (!response8.isSuccessful()) {
                    cookieClearCallback5.setValue(Resource.error(null, response8.message()));
                    return;
                }
                BratatroLike bratatroLike2 = (BratatroLike) response8.body();
                if (bratatroLike2 == null) {
                    cookieClearCallback5.setValue(Resource.error(null, ""));
                    return;
                }
                cookieClearCallback5.setValue(Resource.success(bratatroLike2));
                return;
            case 15:
                Throwable th3 = (Throwable) obj;
                ReviewViewModel reviewViewModelFrom4 = this.viewModel;
                Log.getStackTraceString(th3);
                Logger2.log();
                reviewViewModelFrom4.likeLiveData.setValue(Resource.error(null, ""));
                return;
            case 16:
                Throwable th4 = (Throwable) obj;
                this.viewModel.commentPatchLiveData.setValue(Resource.error(null, ""));
                Log.getStackTraceString(th4);
                Logger2.log();
                return;
            case 17:
                Response response9 = (Response) obj;
                MutableLiveData cookieClearCallback6 = this.viewModel.likeLiveData;
                if (!response9.isSuccessful()) {
                    cookieClearCallback6.setValue(Resource.error(null, response9.message()));
                    return;
                } else {
                    // Like case 12, success carries null data, here on likeLiveData, where cases 0
                    // and 14 publish the like object instead.
                    cookieClearCallback6.setValue(Resource.success(null));
                    return;
                }
            // Any code other than 0 to 17, including a negative one, lands here; the argument is
            // treated as a Throwable and an error is published on likeLiveData.
            default:
                Throwable th5 = (Throwable) obj;
                ReviewViewModel reviewViewModelFrom5 = this.viewModel;
                Log.getStackTraceString(th5);
                Logger2.log();
                reviewViewModelFrom5.likeLiveData.setValue(Resource.error(null, ""));
                return;
        }
    }
}
