/*
 * Click listener for a comment row's like and delete buttons, holding the row position and the
 * Comment from bind time.
 */
package app.review;

import android.view.View;

import com.bratatro.mooreader.ui.viewModels.Comment;

public final class CommentClickListener implements View.OnClickListener{
    public final int mode;
    public final Comment comment;
    public final int position;
    public final CommentViewHolder holder;

    public CommentClickListener(CommentViewHolder holder, int position, Comment comment, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 calls onLikeClick and any other mode calls onDeleteClick. The listener is read
        // from the holder at click time, so the one set by the latest bind is used.
        switch(mode) {
            case 0:
                this.holder.listener.onLikeClick(this.position, this.comment);
                break;
            default:
                this.holder.listener.onDeleteClick(this.position, this.comment);
                break;
        }
    }
}
