/*
 * Handles the confirm and cancel buttons of a comment edit dialog shared by two review screens,
 * finding the screen through owner on each press. Confirm reads the edited text from the dialog's
 * input view and hides the keyboard. It then asks the screen's view model to update the comment
 * through either the audiobook call or the regular comment call, and dismisses the dialog. Cancel
 * only hides the keyboard and dismisses; neither method uses its obj argument.
 */
package app.binding;

import android.widget.EditText;

import app.bridge.TaggedDelegate;
import app.holder.MultiTypeHolder;
import app.reader.ui.IntroDialog;
import app.reader4.ReaderHelper;
import app.review.ActionCallback;
import app.review.ReviewViewModel;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.ui.viewModels.Comment;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroComment;

/**
 * Buttons of the comment edit dialog. owner is the MultiTypeHolder of ReviewDetailActivity or the
 * TaggedDelegate of MyReviewDetailActivity; position is the comment's row and comment the one
 * being edited.
 */
public final class CommentSaveListener implements ActionCallback {
    public final Object owner;
    public final Integer position;
    public final Comment comment;

    public CommentSaveListener(Object owner, Integer position, Comment comment) {
        this.owner = owner;
        this.position = position;
        this.comment = comment;
    }

    /**
     * The edited text is sent as a patch of the comment; an audiobook review patches an audiobook
     * comment.
     */
    @Override
    public void onConfirm(Object obj) {
        IntroDialog dialog;
        ReviewViewModel viewModel;
        String productType;
        String text;
        // Any owner that is not a MultiTypeHolder is cast to TaggedDelegate, so any other type
        // fails here with ClassCastException; onCancel makes the same choice.
        if (owner instanceof MultiTypeHolder) {
            ReviewDetailActivity activity = (ReviewDetailActivity) ((MultiTypeHolder) owner).target;
            dialog = activity.introDialog;
            viewModel = activity.reviewViewModel;
            productType = activity.productType;
            // The two screens' dialogs use different bindings, so the input field is reached
            // through ReaderHelper.primary here and through ContentBinding.input in the other
            // branch.
            text = ((EditText) ((ReaderHelper) dialog.binding).primary).getText().toString();
        } else {
            MyReviewDetailActivity activity = (MyReviewDetailActivity) ((TaggedDelegate) owner).target;
            dialog = activity.confirmDialog;
            viewModel = activity.reviewDetailViewModel;
            productType = activity.productType;
            text = ((EditText) ((ContentBinding) dialog.binding).input).getText().toString();
        }
        dialog.dismissKeyboard();
        // Comparing from the literal keeps a null productType from throwing; null or any other
        // value takes the regular comment path.
        if ("audiobook".equals(productType)) {
            BratatroAudiobookComment patch = new BratatroAudiobookComment();
            patch.setId(comment.commentId);
            patch.setContent(text);
            // position and the comment id are passed alongside the patch, and the same id is also
            // set inside the patch itself.
            viewModel.updateAudiobookComment(position, comment.commentId, patch);
        } else {
            BratatroComment patch = new BratatroComment();
            patch.setId(comment.commentId);
            patch.setContent(text);
            viewModel.updateComment(position, comment.commentId, patch);
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(Object obj) {
        IntroDialog dialog = owner instanceof MultiTypeHolder
                ? ((ReviewDetailActivity) ((MultiTypeHolder) owner).target).introDialog
                : ((MyReviewDetailActivity) ((TaggedDelegate) owner).target).confirmDialog;
        dialog.dismissKeyboard();
        dialog.dismiss();
    }

    @Override
    public String getTitle() {
        return "編輯留言";
    }
}
