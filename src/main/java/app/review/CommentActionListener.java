/*
 * Events raised from comment rows. CommentAdapter puts one in each holder, and the holder's click
 * listeners call it with the row's Comment.
 */
package app.review;

import android.view.View;

import com.bratatro.mooreader.ui.viewModels.Comment;

public interface CommentActionListener {
    void onCommentClick(Comment comment);

    void onCommentMenu(Comment comment, View view);

    void onDeleteClick(Integer position, Comment comment);

    void onLikeClick(Integer position, Comment comment);

    void onLinkClick(View view, String ruleId);
}
