/*
 * Dialog button handler whose mode decides both how target, arg and extra are cast and what is
 * done with them. Mode 0 passes a title and content from a SearchFragment to its listener's
 * onHighlightCreated, then closes that fragment. Modes 1, 2 and every other value delete a Comment
 * by its commentId, using the Integer in arg. Each reaches a different review view model through
 * target. The which argument is not read, so the same action runs for whichever button this is
 * attached to.
 */
package app.reader.ui;

import android.content.DialogInterface;

import app.bridge.TaggedDelegate;
import app.holder.MultiTypeHolder;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.ui.viewModels.Comment;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final Object target;
  public final Object arg;
  public final Object extra;

  public ConfirmClickListener(Object target, Object arg, Object extra, int mode) {
    this.mode = mode;
    this.target = target;
    this.arg = arg;
    this.extra = extra;
  }

  @Override
  public final void onClick(DialogInterface d, int which) {
    switch (mode){
      case 0: {
        // Each cast throws ClassCastException if the constructor was given objects that do not
        // match the mode.
        SearchFragment installmentDetailFragment = (SearchFragment) target;
        String title = (String) arg;
        String content = (String) extra;
        // listener must be non-null here. The callback runs before hideKeyboardAndPop closes the
        // fragment.
        ReaderEventListener listener = installmentDetailFragment.listener;
        listener.onHighlightCreated(title, content);
        installmentDetailFragment.hideKeyboardAndPop();
        break;
      }
      case 1: {
        MultiTypeHolder holder = (MultiTypeHolder) target;
        Integer integer = (Integer) arg;
        Comment comment = (Comment) extra;
        ((ReviewDetailActivity) holder.target).reviewViewModel.deleteComment2(comment.commentId, integer);
        break;
      }
      case 2: {
        android.support.v4.media.session.ReviewSender wrapper = (android.support.v4.media.session.ReviewSender) target;
        Integer integer = (Integer) arg;
        Comment comment = (Comment) extra;
        ((ReviewDetailActivity) ((MultiTypeHolder) wrapper.d).target).reviewViewModel.deleteComment2(comment.commentId, integer);
        break;
      }
      // Covers mode 3 and any other value not matched above.
      default: {
        TaggedDelegate taggedDelegate = (TaggedDelegate) target;
        Integer integer = (Integer) arg;
        Comment comment = (Comment) extra;
        ((MyReviewDetailActivity) taggedDelegate.target).reviewDetailViewModel.deleteComment2(comment.commentId, integer);
        break;
      }
    }
  }
}
