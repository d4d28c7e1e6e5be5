/*
 * Holds one comment as six display strings copied from a service comment, and writes them to a
 * Parcel so they can pass between Android components. CREATOR is the Parcelable factory the
 * platform uses to read a Comment back.
 */
package com.bratatro.mooreader.ui.viewModels;

import parcel.ParcelCreator;

import app.support.ReaderUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatro.mooservice.model.v3.BratatroComment;

public class Comment implements Parcelable {

    /**
     * Every field starts as an empty string, so a Comment made with the no-argument constructor
     * has no null fields.
     */
    public String content = "";
    public String createdAt = "";
    public String userName = "";
    public String userId = "";
    public String userAvatarUrl = "";
    public String commentId = "";

    public Comment(BratatroComment comment) {
        this.content = comment.getContent();
        // createdAt keeps the text returned by formatElapsedSince, not the raw posted time.
        this.createdAt = ReaderUtils.formatElapsedSince(comment.getPostedAt());
        // Requires getUser() to be non-null, and the avatar and its medium image too; otherwise
        // these calls throw NullPointerException.
        this.userName = comment.getUser().nickName();
        this.userId = comment.getUser().id();
        this.userAvatarUrl = comment.getUser().avatar().medium().href();
        this.commentId = comment.id();
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "content = " + content
            + "\n" + "createdAt = " + createdAt
            + "\n" + "userName = " + userName
            + "\n" + "userId = " + userId
            + "\n" + "userAvatarUrl = " + userAvatarUrl
            + "\n" + "commentId = " + commentId
            + "\n";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Any reader of this parcel must take the six strings back in exactly this order.
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(userAvatarUrl);
        dest.writeString(commentId);
    }

    public Comment() {}

    public static final Parcelable.Creator<Comment> CREATOR = new ParcelCreator(15);
}
