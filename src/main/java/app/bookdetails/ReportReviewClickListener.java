/*
 * Handles the two buttons of the review report screen, chosen by action. Action 0 validates the
 * email and reason fields and, when both pass, posts a report feedback to the service API; any
 * other value closes the activity. All input comes from fields on ReportReviewActivity, so those
 * fields, its session and its apiClient must be set before a click. The feedback body is bracketed
 * text with one field per line, and its layout depends on whether commentSerial is set.
 */
package app.bookdetails;

import android.util.Patterns;
import android.view.View;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.ReportReviewActivity;
import com.bratatro.mooservice.data.FeedbackType;
import com.bratatro.mooservice.model.v3.BratatroFeedback;

import app.observer.TaggedObserver;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ReportReviewClickListener implements View.OnClickListener {

    public final ReportReviewActivity activity;
    public final int action;


    public ReportReviewClickListener(ReportReviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }


    @Override
    public final void onClick(final View argument1) {

        switch (action) {

            case 0 :
            final ReportReviewActivity plainCancel = activity;

            // The empty string means no validation error has been found yet; validated grows only
            // when a check fails.
            final String cancel = "";
            final String cancelIndentation = "\n\n";
            String validated = cancel;

            String emailContent = plainCancel.emailInput.getText().toString();
            // matches() needs the whole string to fit the pattern, so an address with stray spaces
            // around it fails.
            if (!Patterns.EMAIL_ADDRESS.matcher(emailContent).matches()) {
                validated = validated + plainCancel.getString(R.string.text_review_report_email_error);
            }

            String reasonContent = plainCancel.reasonInput.getText().toString();
            if (reasonContent.equals(cancel)) {
                String cancelMessage = activity.getString(R.string.text_review_report_reason_error);
                // The two-newline separator is added only when an email error is already present.
                // Both checks failing gives the email error, a blank line, then the reason error;
                // the reason check failing alone gives just the reason error.
                String separator = validated.equals(cancel) ? cancel : cancelIndentation;
                validated = validated + separator + cancelMessage;
            }

            if (!validated.equals(cancel)) {
                // Any error shows the combined message in a confirm dialog and returns without
                // sending.
                activity.showConfirmDialog(validated, activity.getString(R.string.text_confirm), null);
            } else {

                BratatroFeedback feedback = new BratatroFeedback();
                feedback.setUrl("mooInk://feedback");
                FeedbackType feedbackType1 = FeedbackType.REPORT;
                feedback.setType(feedbackType1);
                feedback.setSubject("檢舉書評 : " + activity.reportType);
                String emailInput2 = activity.emailInput.getText().toString();
                feedback.setEmail(emailInput2);
                String phone = "";
                feedback.setPhone(phone);
                String commentSerialExtra = activity.commentSerial;

                StringBuilder contentBuilder;
                // A non-null commentSerial makes this a comment report, listing book name,
                // commenter, review id, comment id, comment content, reporter and reason.
                // Otherwise it is a review report, listing book name, reviewer, review content, a
                // link, reporter and reason.
                if (commentSerialExtra != null) {
                    contentBuilder = new StringBuilder();
                    String bookSerialExtra = activity.bookName;
                    contentBuilder.append("[書名 : ").append(bookSerialExtra);
                    // Each field closes with ], a newline and a new [, so '[書名 : X]' is followed
                    // by '[被檢舉人 : Y]' on the next line.
                    String space = "]\n[";
                    contentBuilder.append(space).append("被檢舉人 : ").append(activity.commenter);
                    contentBuilder.append(space).append("Review Id : ").append(activity.reviewSerial);
                    contentBuilder.append(space).append("Comment Id : ").append(activity.commentSerial);
                    contentBuilder.append(space).append("被檢舉留言內容 : ").append(activity.commentContent);
                    contentBuilder.append(space).append("檢舉人 : ");
                    // A logged-in reporter is written as nickname(id), e.g. reader(42); otherwise
                    // the reporter is the email entered above, which has already been validated.
                    if (activity.userSession.isLoggedIn()) {
                        contentBuilder.append(activity.userSession.user.nickName);
                        contentBuilder.append("(");
                        contentBuilder.append(activity.userSession.user.id).append(")");
                    } else {
                        contentBuilder.append(activity.emailInput.getText().toString());
                    }
                    contentBuilder.append(space).append("檢舉原因 : ");
                    contentBuilder.append(activity.reasonInput.getText().toString());
                    contentBuilder.append("]");
                } else {
                    contentBuilder = new StringBuilder();
                    String commenter = "[書名 : ";
                    StringBuilder builder = contentBuilder.append(commenter);
                    builder.append(activity.bookName);
                    String reviewer1 = "]\n[被檢舉人 : ";
                    contentBuilder.append(reviewer1).append(activity.reviewer);
                    String commentContent = "]\n[被檢舉書評內容 : ";
                    contentBuilder.append(commentContent).append(activity.reviewContent);
                    String space = "]\n[連結 : ";
                    commenter = activity.getString(R.string.url_review_detail);
                    String reviewer = commenter;
                    // 書籍編號 BID
                    String commentCommentId = activity.bookId;
                    String commentId = activity.reviewSerial;

                    // url_review_detail is used as a format string that takes the book id first
                    // and the review serial second.
                    contentBuilder.append(space).append(String.format(reviewer, commentCommentId, commentId));
                    space = "]\n[檢舉人 : ";
                    contentBuilder.append(space);
                    if (activity.userSession.isLoggedIn()) {
                        contentBuilder.append(activity.userSession.user.nickName);
                        contentBuilder.append("(");
                        contentBuilder.append(activity.userSession.user.id).append(")");
                    } else {
                        contentBuilder.append(activity.emailInput.getText().toString());
                    }
                    commenter = "]\n[檢舉原因 : ";
                    contentBuilder.append(commenter);
                    String commenterExtra = activity.reasonInput.getText().toString();
                    String commenterSubstring = commenterExtra;
                    contentBuilder.append(commenterSubstring);
                    space = "]";
                    contentBuilder.append(space);
                }

                String content = contentBuilder.toString();
                feedback.setContent(content);

                // subscribeOn acts on the upstream request wherever it sits in the chain. The POST
                // therefore runs on io, while observeOn delivers its result to TaggedObserver on
                // the main thread.
                Observable postFeedback = activity.apiClient.getMooService().getApi().postFeedback(feedback);
                Scheduler observeOn = AndroidSchedulers.mainThread();
                Observable subscribeOn2 = postFeedback.observeOn(observeOn);
                Scheduler subscribeOn = Schedulers.io();
                TaggedObserver observer = new TaggedObserver(activity, 6);
                subscribeOn2.subscribeOn(subscribeOn).subscribe(observer);

            }

            break ;
            default :
            // Any action other than 0 closes the report screen without sending anything.
            final ReportReviewActivity cancelDialog = activity;
            int reportId = ReportReviewActivity.DEFAULT_REPORT_ID;
            cancelDialog.finish();
            break ;
        }
    }
}
