/*
 * Handles a row click in a list by an action code, in the same way as the click listener in this
 * package, with an extra object carried next to the host. Code 0 applies a chosen option from
 * ListOptionsDialogFragment to a formatter. Code 2 drives a report menu. Every other code builds a
 * ReportReviewActivity intent: the row position becomes reportId, the clicked row's TextView text
 * becomes reportType, and the review text is cut to its first 50 characters plus "...". For
 * example, a 120-character review gives a 53-character excerpt, while one of exactly 50 characters
 * stays whole. The hosts differ only in where the book id, title and review come from.
 */
package app.bookshelf4;

import app.bookdetails.ReportReasonDialog;
import app.bookdetails.BookDetailsFragment;
import app.holder.MultiTypeHolder;
import app.bridge.TaggedDelegate;
import library.reviews.AllReviewsFragment;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.ReportReviewActivity;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.ui.viewModels.Comment;
import app.chart.BarValueFormatterBase;
import androidx.appcompat.app.AlertDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class ItemActionListener implements AdapterView.OnItemClickListener {
    /**
     * Picks the case in onItemClick; codes 0 to 5 have their own case and any other value takes
     * the default branch.
     */
    public final int action;
    public final Object host;

    /**
     * Second argument for the action: a formatter, a listener, a ReviewVO or a Comment, depending
     * on the code. Codes 4 and default allow null.
     */
    public final Object extra;

    public ItemActionListener(int action, Object host, Object extra) {
        this.action = action;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        int kind = this.action;
        Object extra = this.extra;
        Object target = host;
        switch (kind) {
            case 0:
            {
                ListOptionsDialogFragment fragment = (ListOptionsDialogFragment) target;
                BarValueFormatterBase dataFormatter = (BarValueFormatterBase) extra;
                String selected;
                try {
                    // Values and labels come from parallel arrays, so the row position indexes the
                    // value shown on that row. A position past the end of values is caught and
                    // printed, and the fragment is still dismissed below.
                    String itemValue = fragment.values[position];
                    // The value "custom" takes its own path on the formatter; every other value is
                    // passed on as is.
                    boolean isCustom = "custom".equals(itemValue);
                    if (isCustom) {
                      dataFormatter.selectCustom();
                    } else {
                      selected = fragment.values[position];
                      dataFormatter.select(selected);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                fragment.dismiss();
                return;
            }
            case 1:
            {
                BookDetailsFragment fragment = (BookDetailsFragment) target;
                ReviewVO reviewData = (ReviewVO) extra;
                Intent intent = new Intent(fragment.getContext(), ReportReviewActivity.class);
                Bundle args = new Bundle();
                // The clicked row must be a TextView. Its text is the report reason, and its
                // position is sent as the numeric reportId.
                String reason = ((TextView) itemView).getText().toString();
                args.putInt("reportId", position);
                args.putString("reportType", reason);
                args.putString("reviewSerial", reviewData.reviewId);
                // Book id comes from the fragment's book, while the title comes from the
                // presenter's book item.
                String bookId = fragment.book.bookId;
                args.putString("bookId", bookId);
                String bookItemTitle = fragment.presenter.bookItem.bookTitle;
                args.putString("bookName", bookItemTitle);
                String reviewerName = reviewData.userName;
                args.putString("reviewer", reviewerName);
                int cutoffLength = 50;
                String content = reviewData.content;
                int contentLength = content.length();
                // Only content longer than 50 characters is cut; for example, 51 characters give
                // 50 plus "...".
                String displayContent = contentLength > cutoffLength ? content.substring(0, cutoffLength) + "..." : content;
                args.putString("reviewContent", displayContent);
                intent.putExtras(args);
                fragment.getContext().startActivity(intent);
                return;
            }
            case 2:
            {
                ReportReasonDialog dialog = (ReportReasonDialog) target;
                View.OnClickListener listener = (View.OnClickListener) extra;
                // Row 0 shows the reason dialog and keeps it on the host, which dismisses it once a
                // reason is picked. Row 1 calls the listener with a null view, so the listener
                // must not need one. Other rows do nothing.
                if (position == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                    View dialogContent = View.inflate(dialog.getContext(), 2131493217, null);
                    ListView listView = (ListView) dialogContent.findViewById(2131297737);
                    dialog.reasons = dialog.getContext().getResources().getStringArray(2130903106);
                    ArrayAdapter adapter = new ArrayAdapter(dialog.getContext(), 2131493216, dialog.reasons);
                    listView.setAdapter(adapter);
                    // The new list reuses the dialog's own item listener, and reportDialog keeps
                    // the shown AlertDialog so the host can close it later.
                    listView.setOnItemClickListener(dialog.itemClickListener);
                    builder.setView(dialogContent);
                    dialog.reportDialog = builder.show();
                } else if (position == 1) {
                    listener.onClick(null);
                    dialog.dismiss();
                }
                return;
            }
            case 3:
            {
                AllReviewsFragment fragment = (AllReviewsFragment) target;
                ReviewVO reviewData = (ReviewVO) extra;
                Intent intent = new Intent(fragment.getContext(), ReportReviewActivity.class);
                Bundle args = new Bundle();
                // Same report intent as code 1, but the title is the fragment's own bookTitle
                // field.
                String reason = ((TextView) itemView).getText().toString();
                args.putInt("reportId", position);
                args.putString("reportType", reason);
                args.putString("reviewSerial", reviewData.reviewId);
                String bookId = fragment.book.bookId;
                args.putString("bookId", bookId);
                String bookTitle = fragment.bookTitle;
                args.putString("bookName", bookTitle);
                String reviewerName = reviewData.userName;
                args.putString("reviewer", reviewerName);
                int cutoffLength = 50;
                String content = reviewData.content;
                int contentLength = content.length();
                String displayContent = contentLength > cutoffLength ? content.substring(0, cutoffLength) + "..." : content;
                args.putString("reviewContent", displayContent);
                intent.putExtras(args);
                fragment.getContext().startActivity(intent);
                return;
            }
            case 4:
            {
                MultiTypeHolder holder = (MultiTypeHolder) target;
                Comment commentData = (Comment) extra;

                // The holder's target must be the ReviewDetailActivity; the review, book and title
                // all come from it, so the extra only adds comment fields.
                ReviewDetailActivity dialog = (ReviewDetailActivity) holder.target;
                Intent intent = new Intent(dialog, ReportReviewActivity.class);

                Bundle args = new Bundle();
                String reason = ((TextView) itemView).getText().toString();
                args.putInt("reportId", position);
                args.putString("reportType", reason);

                String reviewSerial = dialog.review.reviewId;
                args.putString("reviewSerial", reviewSerial);
                String bookId = dialog.bookItem.bookId;
                args.putString("bookId", bookId);
                String bookTitle = dialog.bookTitle;
                args.putString("bookName", bookTitle);
                String reviewerName = dialog.review.userName;
                String userId = dialog.review.userId;
                // Reviewer is sent as name followed by the user id in parentheses, for example
                // "Amy(17)"; a null part appears as "null".
                String reviewer = reviewerName + "(" + userId + ")";
                args.putString("reviewer", reviewer);
                int cutoffLength = 50;
                String content = dialog.review.content;
                int contentLength = content.length();
                String displayContent;
                if (contentLength > cutoffLength) {
                    String part1 = content.substring(0, cutoffLength);
                    displayContent = part1 + "...";
                } else {
                    displayContent = content;
                }
                args.putString("reviewContent", displayContent);
                // Comment fields are added only when a comment was supplied; otherwise the report
                // covers just the review.
                if (commentData != null) {
                    String commentSerial = commentData.commentId;
                    args.putString("commentSerial", commentSerial);
                    String commentContent = commentData.content;
                    args.putString("commentContent", commentContent);
                    String commenterName = commentData.userName;
                    String commenterUserId = commentData.userId;
                    String commenter = commenterName + "(" + commenterUserId + ")";
                    args.putString("commenter", commenter);
                }

                intent.putExtras(args);
                dialog.startActivity(intent);
                return;
            }
            case 5:
            {
                UnlimitedBookDetailsFragment fragment = (UnlimitedBookDetailsFragment) target;
                ReviewVO reviewData = (ReviewVO) extra;
                Intent intent = new Intent(fragment.getContext(), ReportReviewActivity.class);
                Bundle args = new Bundle();
                String reason = ((TextView) itemView).getText().toString();
                args.putInt("reportId", position);
                args.putString("reportType", reason);
                args.putString("reviewSerial", reviewData.reviewId);
                // Book id comes from the fragment's bookItem, while the title comes from the
                // presenter's book item.
                String bookId = fragment.bookItem.bookId;
                args.putString("bookId", bookId);
                String bookTitle = fragment.presenter.bookItem.bookTitle;
                args.putString("bookName", bookTitle);
                String reviewerName = reviewData.userName;
                args.putString("reviewer", reviewerName);
                int cutoffLength = 50;
                String content = reviewData.content;
                int contentLength = content.length();
                String displayContent = contentLength > cutoffLength ? content.substring(0, cutoffLength) + "..." : content;
                args.putString("reviewContent", displayContent);
                intent.putExtras(args);
                fragment.getContext().startActivity(intent);
                return;
            }
            default:
            {
                // The delegate's target must be a MyReviewDetailActivity; apart from that host and
                // the title, which comes from bookItem, this follows code 4.
                TaggedDelegate delegate = (TaggedDelegate) target;
                Comment commentData = (Comment) extra;

                MyReviewDetailActivity dialog = (MyReviewDetailActivity) delegate.target;
                Intent intent = new Intent(dialog, ReportReviewActivity.class);

                Bundle args = new Bundle();
                String reason = ((TextView) itemView).getText().toString();
                args.putInt("reportId", position);
                args.putString("reportType", reason);

                String reviewSerial = dialog.review.reviewId;
                args.putString("reviewSerial", reviewSerial);
                String bookId = dialog.bookItem.bookId;
                args.putString("bookId", bookId);
                String bookTitle = dialog.bookItem.bookTitle;
                args.putString("bookName", bookTitle);
                String reviewerName = dialog.review.userName;
                String userId = dialog.review.userId;
                String reviewer = reviewerName + "(" + userId + ")";
                args.putString("reviewer", reviewer);
                int cutoffLength = 50;
                String content = dialog.review.content;
                int contentLength = content.length();
                String displayContent;
                if (contentLength > cutoffLength) {
                    String part1 = content.substring(0, cutoffLength);
                    displayContent = part1 + "...";
                } else {
                    displayContent = content;
                }
                args.putString("reviewContent", displayContent);
                // With a null comment the report carries only review fields, as in code 4.
                if (commentData != null) {
                    String commentSerial = commentData.commentId;
                    args.putString("commentSerial", commentSerial);
                    String commentContent = commentData.content;
                    args.putString("commentContent", commentContent);
                    String commenterName = commentData.userName;
                    String commenterUserId = commentData.userId;
                    String commenter = commenterName + "(" + commenterUserId + ")";
                    args.putString("commenter", commenter);
                }

                intent.putExtras(args);
                dialog.startActivity(intent);
                return;
            }
        }
    }
}
