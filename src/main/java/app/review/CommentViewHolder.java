/*
 * Holder for one comment row. The constructor only hands the view to RecyclerView, and
 * CommentAdapter fills every field afterwards: views and ownerId at creation, listener and comment
 * on each bind.
 */
package app.review;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bratatro.mooreader.ui.viewModels.Comment;

public final class CommentViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public TextView nicknameView;
    public TextView timeLabel;
    public TextView contentView;
    public TextView likeButton;
    public TextView deleteButton;

    public ImageView moreButton;
    public View linkView;
    public CommentActionListener listener;
    public Comment comment;

    /**
     * Stays empty until the adapter copies in its current user id, which is then compared against
     * each comment's userId.
     */
    public String ownerId = "";

    public Group actionGroup;

    public LinearLayout shareLayout;

    public LinearLayout reportLayout;


    public CommentViewHolder(View view) {
        super(view);

    }


}
