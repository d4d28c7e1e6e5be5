/*
 * Applies the result of a comment edit request to the review screen's state. On an HTTP 2xx
 * response it writes the edited text from the request's comment into the list entry captured at
 * construction, then republishes the whole comments list on commentPatchLiveData. On any other
 * response it publishes an error carrying the response's status message. The two branches differ
 * only in how they cast the request comment.
 */
package app.review;

import androidx.lifecycle.MutableLiveData;

import com.bratatro.mooreader.ui.viewModels.Comment;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroComment;

import resource.Resource;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import retrofit2.Response;

public final class CommentPatchConsumer implements Consumer {
    // 0 handles an audiobook comment, anything else a book comment
    public final int switchId;

    public final BratatroComment comment;
    public final ReviewViewModel owner;
    public final int position;
    /**
     * Resolved in the constructor, which runs before subscribe, so an out-of-range position throws
     * IndexOutOfBoundsException before the request is sent.
     */
    private final Comment target;

    /**
     * position indexes owner.comments when the request is made; the entry found there is the one
     * changed when the response arrives, even if the list has changed in between.
     */
    public CommentPatchConsumer( final ReviewViewModel reviewViewModel, final int position, BratatroComment comment, final int switchId) {
        this.switchId = switchId;
        this.comment = comment;
        this.owner = reviewViewModel;
        this.position = position;
        this.target = (Comment) reviewViewModel.comments.get(position);
    }

    @Override
    public final void accept(Object o) {
        // Neither branch reads the response body; the stored text is always the one that was sent
        // in the request.
        switch (this.switchId) {
            case 0:
                // switchId 0 needs a BratatroAudiobookComment, otherwise ClassCastException is
                // thrown before the response is read.
                BratatroComment bratatroComment = (BratatroAudiobookComment) this.comment;
                Response response = (Response) o;
                final ReviewViewModel viewModel = this.owner;
                final ArrayList list = viewModel.comments;
                final MutableLiveData commentPatchLiveData = viewModel.commentPatchLiveData;
                // isSuccessful means a status from 200 to 299; on anything else the list entry is
                // left unchanged.
                if (!response.isSuccessful()) {
                    commentPatchLiveData.setValue(Resource.error(null, response.message()));
                    return;
                } else {
                    this.target.content = bratatroComment.getContent();
                    // LiveData notifies observers on every setValue even when the same list
                    // instance is passed, so the in-place edit reaches them.
                    commentPatchLiveData.setValue(Resource.success(list));
                    return;
                }
            default:
                Response response2 = (Response) o;
                final ReviewViewModel viewModel2 = this.owner;
                final ArrayList list2 = viewModel2.comments;
                final MutableLiveData commentPatchLiveData2 = viewModel2.commentPatchLiveData;
                if (!response2.isSuccessful()) {
                    commentPatchLiveData2.setValue(Resource.error(null, response2.message()));
                    return;
                } else {
                    this.target.content = this.comment.getContent();
                    commentPatchLiveData2.setValue(Resource.success(list2));
                    return;
                }
        }
    }
}
