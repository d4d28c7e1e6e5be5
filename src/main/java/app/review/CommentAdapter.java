/*
 * Shows a list of Comment objects in a RecyclerView, using one row layout for every item.
 * onCreateViewHolder inflates the row, looks up its views and stamps the holder with the current
 * user id. onBindViewHolder fills the texts and avatar, then wires click listeners that route back
 * through the shared CommentActionListener. Rows whose author matches the stamped id show like and
 * delete actions, and other rows show a more button. When both a book and a BlacklistStore are
 * given, each row is checked for a rule id; if one is found, a link view is shown carrying that id
 * as its tag.
 */
package app.review;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.bookshelf4.ActionClickListener;

import com.bumptech.glide.Glide;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.ui.viewModels.Comment;

import app.notification.BlacklistStore;

import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter {
    public final CommentActionListener actionListener;
    /**
     * Raw list read by position and cast to Comment on bind. It must not be null when the
     * RecyclerView asks for the count. Other code can replace it and then call
     * notifyDataSetChanged.
     */
    public List comments;
    /**
     * Copied into each holder only when the holder is created, so changing it later leaves
     * existing holders comparing against the old id.
     */
    public String currentUserId = "";
    public final MooBookItem book;
    /**
     * Optional. Together with book it enables the per-comment rule lookup, and if either is null
     * the lookup is skipped.
     */
    public final BlacklistStore stringProvider;

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public CommentAdapter(ArrayList arrayList, CommentActionListener commentActionListener, MooBookItem book, BlacklistStore stringProvider) {
        this.comments = arrayList;
        this.actionListener = commentActionListener;
        this.book = book;
        this.stringProvider = stringProvider;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type for every position, so all holders come from the same layout.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            // Index i is also captured in the like, delete and more listeners, so they carry the
            // position as of this bind.
            Comment comment = (Comment) comments.get(i);

            View view = holder.itemView;
            ImageView more = holder.moreButton;
            Group group = holder.actionGroup;

            View linkView = holder.linkView;
            holder.listener = actionListener;
            holder.comment = comment;

            // The id compared is the one stored in the holder at creation, not the adapter's
            // current value. Own comments get like and delete inside the group, and all others get
            // the more button.
            if (holder.ownerId.equals(comment.userId)) {
                group.setVisibility(View.VISIBLE);
                holder.likeButton.setOnClickListener(new CommentClickListener(holder, i, comment, 0));
                holder.deleteButton.setOnClickListener(new CommentClickListener(holder, i, comment, 1));
                more.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new CommentOptionClickListener(holder, i, comment));
            }

            holder.shareLayout.setOnClickListener(new ActionClickListener(holder, 23));

            // The report row opens the comment through onCommentClick, not through the menu.
            holder.reportLayout.setOnClickListener(new CommentOptionClickListener(holder, comment));

            Glide.with(view.getContext()).load(holder.comment.userAvatarUrl)
                    .placeholder(ContextCompat.getDrawable(view.getContext(), 2131231209)).dontAnimate()
                    .circleCrop()
                    .into(holder.avatar);

            holder.nicknameView.setText(holder.comment.userName);
            holder.timeLabel.setText(holder.comment.createdAt + "前留言");
            holder.contentView.setText(holder.comment.content);
            // Reset on every bind because holders are recycled; without it, a link shown for an
            // earlier comment would stay visible on this one.
            linkView.setVisibility(View.GONE);
            if (book != null && stringProvider != null) {
                String ruleId;
                // productType must not be null. An audiobook is looked up under playback_comments,
                // and any other type under comments.
                if (book.productType.equals("audiobook")) {
                    ruleId = stringProvider.findRuleId("playback_comments", holder.comment.commentId);
                } else {
                    ruleId = stringProvider.findRuleId("comments", holder.comment.commentId);
                }
                if (ruleId != null) {
                    linkView.setVisibility(View.VISIBLE);
                    linkView.setTag(ruleId);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = ErrorReporter.inflate(viewGroup, 2131493432, null);
        String currentUserId = this.currentUserId;
        CommentViewHolder holder = new CommentViewHolder(view);
        holder.avatar = (ImageView) view.findViewById(2131297306);
        holder.nicknameView = (TextView) view.findViewById(2131298872);
        holder.timeLabel = (TextView) view.findViewById(2131298842);
        holder.contentView = (TextView) view.findViewById(2131298838);
        holder.likeButton = (TextView) view.findViewById(2131298845);
        holder.deleteButton = (TextView) view.findViewById(2131298843);
        holder.actionGroup = (Group) view.findViewById(2131296960);
        holder.moreButton = (ImageView) view.findViewById(2131297322);
        holder.linkView = view.findViewById(2131297413);
        holder.shareLayout = (LinearLayout) view.findViewById(2131297519);
        holder.reportLayout = (LinearLayout) view.findViewById(2131297463);
        holder.ownerId = currentUserId;
        return holder;
    }
}
