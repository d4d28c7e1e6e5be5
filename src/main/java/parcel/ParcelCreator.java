package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatro.mooreader.ui.viewModels.Comment;

/**
 * Comment's Parcelable.Creator: reads the six strings in the order Comment.writeToParcel writes
 * them. The kind is the one Comment.CREATOR passes (15); it selects nothing else.
 */
public final class ParcelCreator implements Parcelable.Creator<Comment> {

    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Comment createFromParcel(Parcel in) {
        Comment comment = new Comment();
        comment.content = in.readString();
        comment.createdAt = in.readString();
        comment.userName = in.readString();
        comment.userId = in.readString();
        comment.userAvatarUrl = in.readString();
        comment.commentId = in.readString();
        return comment;
    }

    @Override
    public Comment[] newArray(int size) {
        return new Comment[size];
    }
}
