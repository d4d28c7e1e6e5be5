/*
 * Rebuilds a ReviewVO from a Parcel by reading fifteen fields, strings plus four longs and one
 * int, in a fixed sequence.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

/**
 * ReviewVO's Parcelable.Creator: reads the fields in the order ReviewVO.writeToParcel writes them.
 * The kind is the one ReviewVO.CREATOR passes (1); it selects nothing else.
 */
public final class ReviewVOCreator implements Parcelable.Creator<ReviewVO> {

    public final int kind;

    public ReviewVOCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ReviewVO createFromParcel(Parcel in) {
        // The reads must match the write side in both order and type. Reading one field out of
        // place, or an int where a long was written, shifts every field after it.
        ReviewVO review = new ReviewVO();
        review.title = in.readString();
        review.content = in.readString();
        // Both counts are read as longs and the rating as an int, so the writer must use the same
        // widths.
        review.commentCount = in.readLong();
        review.userName = in.readString();
        review.userAvatarUrl = in.readString();
        review.rating = in.readInt();
        review.nameAndDate = in.readString();
        review.cover = in.readString();
        review.bookId = in.readString();
        review.reviewId = in.readString();
        review.userId = in.readString();
        review.likeId = in.readString();
        review.collectId = in.readString();
        review.likeCount = in.readLong();
        review.collectCount = in.readLong();
        return review;
    }

    @Override
    public ReviewVO[] newArray(int size) {
        // The array holds only nulls until the caller fills it.
        return new ReviewVO[size];
    }
}
