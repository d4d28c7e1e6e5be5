/*
 * Turns one BratatroReview into a flat set of display fields and carries them between screens as a
 * Parcelable. The review constructor copies each value out of the service model. It takes the
 * rating from playback data for audiobook reviews and from reading data otherwise, and it
 * pre-formats the author line. Like and collect counters can then be adjusted in place, and
 * writeToParcel flattens the fields in a fixed order for CREATOR, a ReviewVOCreator, to rebuild.
 */
package com.bratatro.mooreader.library.store.bookdetails.vo;

import app.support.ReaderUtils;

import parcels.ReviewVOCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

import errors.ErrorReporter;

import helpers.FragmentTransactions;

/**
 * Display model for one review, built from a BratatroReview and passed between screens as a
 * Parcelable.
 */
public class ReviewVO implements Parcelable {
    /**
     * Android finds this static field by name when it rebuilds a ReviewVO from a Parcel.
     */
    public static final Parcelable.Creator<ReviewVO> CREATOR = new ReviewVOCreator(1);
    public String bookId;
    public long collectCount;
    public String collectId;
    public String content;
    public String cover;
    public String createdAt;
    public long likeCount;
    public String likeId;
    public String nameAndDate;
    public int rating;
    public String reviewId;
    public String title;
    public String userAvatarUrl;
    public String userId;
    public String userName;
    public String latestModifiedAt;
    /**
     * Boxed, unlike the other counters; writeToParcel unboxes it, so it must be non-null before an
     * instance made with the no-arg constructor is parceled.
     */
    public Long commentCount;
    public String webPageUrl;

    public ReviewVO() {
    }

    public ReviewVO(BratatroReview reviewData) {
        this.title = "";
        this.content = "";
        this.commentCount = 0L;
        this.createdAt = "";
        this.latestModifiedAt = "";
        this.userName = "";
        this.userAvatarUrl = "";
        this.rating = 0;
        this.nameAndDate = "";
        this.cover = "";
        this.bookId = "";
        this.reviewId = "";
        this.userId = "";
        this.likeId = null;
        this.collectId = null;
        // The chained calls below assume the user, avatar, book and url objects are present; if
        // any of them is null, the call on it throws NullPointerException.
        this.title = reviewData.title();
        this.content = reviewData.content();
        this.commentCount = reviewData.commentCount();
        this.createdAt = reviewData.createdAt();
        this.latestModifiedAt = reviewData.latestModifiedAt();
        this.userName = reviewData.user().nickName();
        this.userAvatarUrl = reviewData.user().avatar().medium().href();
        // Audiobook reviews keep their rating under playback(), all others under reading().
        this.rating = reviewData instanceof BratatroAudiobookReview ? ((BratatroAudiobookReview) reviewData).playback().rating() : reviewData.reading().rating();
        // Author line: the nickname, " 於 ", createdAt formatted by ReaderUtils.formatRelativeTime,
        // then "發表" with no space before it.
        this.nameAndDate = FragmentTransactions.concat(reviewData.user().nickName(), " 於 ", ReaderUtils.formatRelativeTime(reviewData.createdAt()), "發表");
        this.cover = reviewData.book().cover.medium().href();
        this.bookId = reviewData.book().id();
        this.reviewId = reviewData.id();
        this.userId = reviewData.user().id();
        this.likeCount = reviewData.likeCount();
        this.collectCount = reviewData.collectCount();
        this.likeId = reviewData.likeId();
        this.collectId = reviewData.collectId();
        this.webPageUrl = reviewData.url().webPage();
    }

    /**
     * num may be negative to undo a collect; for example, collectCount 7 with num -1 gives 6.
     */
    public final void addCollectCount(int num) {
        this.collectCount += num;
    }

    /**
     * Same arithmetic for likes: 5 with num 1 gives 6, and with num -1 gives 4.
     */
    public final void addLikeCount(int num) {
        this.likeCount += num;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // The builder ends at the "userId = " prefix, and the userId value and a closing newline
        // are handed to ErrorReporter.toSummary with it. likeCount, collectCount, likeId,
        // collectId and webPageUrl are left out of the text.
        return ErrorReporter.toSummary(new StringBuilder("title = ").append(this.title).append("\ncontent = ").append(this.content)
                .append("\ncommentCount = ").append(this.commentCount).append("\nrating = ").append(this.rating)
                .append("\ncreatedAt = ").append(this.createdAt).append("\nlatestModifiedAt = ").append(this.latestModifiedAt)
                .append("\nuserName = ").append(this.userName).append("\nuserAvatarUrl = ").append(this.userAvatarUrl)
                .append("\nnameAndDate = ").append(this.nameAndDate).append("\ncover = ").append(this.cover)
                .append("\nbookId = ").append(this.bookId).append("\nreviewId = ").append(this.reviewId)
                .append("\nuserId = "), this.userId, "\n");
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The reading side must take values in exactly this order and type, so any field added or
        // reordered here needs the matching change where the parcel is read.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.commentCount.longValue());
        dest.writeString(this.userName);
        dest.writeString(this.userAvatarUrl);
        dest.writeInt(this.rating);
        dest.writeString(this.nameAndDate);
        dest.writeString(this.cover);
        dest.writeString(this.bookId);
        dest.writeString(this.reviewId);
        dest.writeString(this.userId);
        dest.writeString(this.likeId);
        dest.writeString(this.collectId);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.collectCount);
    }
}
