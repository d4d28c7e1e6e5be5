/*
 * Turns a tap on a report reason into a launch of ReportReviewActivity. It packs the reason,
 * review, book and optional comment into intent extras, then closes both reportDialog and the
 * reason sheet.
 */
package app.bookdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.ReportReviewActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.viewModels.Comment;

public final class ReviewReportItemClickListener implements AdapterView.OnItemClickListener {

    public final ReportReasonDialog reasonDialog;
    public final ReviewVO review;
    public final MooBookItem book;
    public final String bookName;
    public final Comment comment;


    public ReviewReportItemClickListener(ReportReasonDialog reasonDialog,
                                         ReviewVO review,
                                         MooBookItem book, String bookName, Comment comment) {
        this.reasonDialog = reasonDialog;
        this.review = review;
        this.book = book;
        this.bookName = bookName;
        this.comment = comment;
    }


    @Override
    public final void onItemClick(
        final AdapterView<?> adapterView,
        final View p2,
        final int position,
        final long l) {

        // getClass() throws NullPointerException if reasonDialog is null, so no launch happens
        // without a dialog.
        final ReportReasonDialog dialog = reasonDialog;
        dialog.getClass();
        Intent intent;
        Bundle b;
        String reportType;
        String commenter;


        intent = new Intent(dialog.getContext(), ReportReviewActivity.class);
        b = new Bundle();
        // The list position becomes reportId and the row text becomes reportType. The cast
        // requires each row view to be a TextView.
        b.putInt("reportId", position);
        reportType = ((TextView) p2).getText().toString();
        b.putString("reportType", reportType);
        b.putString("reviewSerial", review.reviewId);
        b.putString("bookId", book.bookId);
        b.putString("bookName", bookName);
        final ReviewVO review1 = this.review;
        commenter = review1.userName + "(" + review1.userId + ")";
        b.putString("reviewer", commenter);
        final ReviewVO review2 = this.review;
        String reviewContent = review2.content;
        String reviewContentExtra;
        // Content over 50 characters is cut to its first 50 plus an ellipsis, so 120 characters
        // become 53; content of exactly 50 is kept whole. Null content throws here.
        if (reviewContent.length() > 50) {
            ReviewVO review3 = this.review;
            reviewContentExtra = review3.content;
            reviewContentExtra = reviewContentExtra.substring(0, 50) + "...";
        } else {
            reviewContentExtra = this.review.content;
        }
        b.putString("reviewContent", reviewContentExtra);
        // region 回報留言需要的資訊
        Comment comment = this.comment;
        // Comment extras are written only when a comment was given, so a review-only report
        // carries no commentSerial.
        if (comment != null) {
            b.putString("commentSerial", comment.commentId);
            b.putString("commentContent", comment.content);
            b.putString("commenter",
                comment.userName + "(" + comment.userId + ")");
        }
        // endregion
        intent.putExtras(b);
        dialog.getContext().startActivity(intent);
        // reportDialog must already be set here, or dismiss() throws; this sheet is dismissed
        // last.
        dialog.reportDialog.dismiss();
        dialog.dismiss();
    }
}
