/*
 * Click listener for a comment row's more button and report row. The constructor used fixes the
 * mode: the three-argument form gives mode 0 and the two-argument form gives mode 1.
 */
package app.review;

import android.view.View;

import com.bratatro.mooreader.ui.viewModels.Comment;

public final class CommentOptionClickListener implements View.OnClickListener{
    public final int mode;
    public final Comment comment;
    public final CommentViewHolder holder;

    public CommentOptionClickListener(CommentViewHolder holder, int position, Comment comment) {
        this.mode = 0;
        this.holder = holder;
        this.comment = comment;
    }

    public CommentOptionClickListener(CommentViewHolder holder, Comment comment) {
        this.mode = 1;
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        CommentViewHolder holder;
        Comment clicked;
        // Mode 0 asks the holder's listener for the comment menu, passing the holder's linkView
        // rather than the clicked view. Mode 1 opens the comment through onCommentClick. Both read
        // the listener from the holder at click time.
        switch (this.mode) {
            case 0:
                holder = this.holder;
                CommentActionListener listener = holder.listener;
                clicked = this.comment;
                View linkView = this.holder.linkView;
                listener.onCommentMenu(clicked, linkView);
                break;
            default:
                clicked = this.comment;
                holder = this.holder;
                holder.listener.onCommentClick(clicked);
                break;
        }
    }
}
