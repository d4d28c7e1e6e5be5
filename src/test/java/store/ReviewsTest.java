/*
 * Exercises a book's reviews screens under Robolectric: the all-reviews list reached from b6's
 * details, reporting and hiding from its rows, and a review's detail with comments, likes,
 * collects and comment reports. allReviews, row, detail and commentMenu chain the taps that reach
 * each screen, and get reads the server's state back over HTTP with the signed-in user's token.
 * Each test first stores the result of SignedIn.asSeededUser() in the static user, which get
 * reads. Started activities are taken from Robolectric's recorded intents and built from them, and
 * sheet dialogs are found under the tag "reportSheet".
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.StoreJobsTest.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.SessionManager;
import app.bookdetails.BookDetailsFragment;
import app.bookdetails.ReportReasonDialog;

import com.bratatro.mooreader.R;
import app.reader4.ReaderHelper;

import com.bratatro.mooreader.library.store.bookdetails.ReportReviewActivity;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import library.reviews.AllReviewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;
import start.SignedIn;

/** A book's reviews from its details: all reviews, reporting one, hiding a reviewer; a review's detail (comment, like, collect, report a comment). */
@RunWith(AppTestRunner.class)
public class ReviewsTest {
    /**
     * Because each test reassigns this static field before calling get, get uses the session of
     * the test that is running.
     */
    static SessionManager user;

    /** Book details of b6, its "6則" row tapped, and the all-reviews list once it has loaded. */
    static AllReviewsFragment allReviews() {
        BookDetailsFragment b6 = WishlistTest.details("b6");
        // The reviews are on the third tab, index 2, of four.
        waitFor(() -> b6.binding.tabLayout.getTabCount() == 4);
        b6.binding.tabLayout.getChildAt(2).performClick();
        // The row reading 6則 is tapped through its parent view.
        waitFor(() -> StorePagesTest.findText(b6.getView(), "6則") != null);
        ((View) StorePagesTest.findText(b6.getView(), "6則").getParent()).performClick();
        // Idling commits the push of the all-reviews fragment, so the lookup by tag "d" finds it.
        shadowOf(Looper.getMainLooper()).idle();
        AllReviewsFragment all = (AllReviewsFragment) b6.getParentFragmentManager().findFragmentByTag("d");
        // Both the six reviews and at least one laid-out row are awaited, because row needs a view
        // holder that is already bound.
        waitFor(() -> all.adapter.reviews.size() == 6 && ((RecyclerView) all.binding.recyclerView).getChildCount() > 0);
        return all;
    }

    static View row(AllReviewsFragment all, int position) {
        RecyclerView list = (RecyclerView) all.binding.recyclerView;
        // findViewHolderForAdapterPosition answers null for a position that is not laid out, so
        // callers scroll to it first or use position 0.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The detail of b6's review with that title, opened from its row in all reviews. */
    static ReviewDetailActivity detail(String title) {
        AllReviewsFragment all = allReviews();
        int i = 0;
        // Searches linearly by title, so a title that is not among the loaded reviews runs past
        // the end of the list and throws.
        while (!title.equals(((ReviewVO) all.adapter.reviews.get(i)).title)) {
            i++;
        }
        ((RecyclerView) all.binding.recyclerView).scrollToPosition(i);
        // Scrolling and then idling lays out the row, so row finds its holder.
        shadowOf(Looper.getMainLooper()).idle();
        row(all, i).performClick();
        // The row's tap is recorded on the fragment's activity, and the detail is built from that
        // intent.
        Intent next = shadowOf(all.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(ReviewDetailActivity.class, next).setup().get();
    }

    /** The first comment's menu (its more button), once the comments have loaded. */
    static ReportReasonDialog commentMenu(ReviewDetailActivity detail) {
        RecyclerView comments = detail.binding.recyclerView;
        // Comments load after the detail opens, so the first row is awaited before its more button
        // is tapped.
        waitFor(() -> comments.getChildCount() > 0);
        comments.getChildAt(0).findViewById(R.id.image_view_comment_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling commits the sheet, it is looked up in the detail's fragment manager under
        // reportSheet.
        return (ReportReasonDialog) detail.getSupportFragmentManager().findFragmentByTag("reportSheet");
    }

    /** What the stand-in holds at a path, read as the signed-in user. */
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.bratatro.com" + path).openConnection();
        // The bearer token comes from the static user, so user must be set before this runs.
        c.setRequestProperty("Authorization", "Bearer " + user.user.accessToken);
        // The body is read whole as UTF-8, and getInputStream throws on an error status, which the
        // waiting callers treat as not done yet.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aReviewIsReportedWithAReason() throws Exception {
        user = SignedIn.asSeededUser();
        AllReviewsFragment all = allReviews();
        View first = row(all, 0);
        ReviewVO review = (ReviewVO) all.adapter.reviews.get(0);
        // The title shown in the first row ties position 0 of the list to that review.
        assertEquals(review.title, ((TextView) first.findViewById(R.id.text_view_book_review_title)).getText().toString());

        // The row's delete_button opens a dialog whose list holds the report reasons.
        first.findViewById(R.id.delete_button).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Picking position 3 prefills the reason field with 其他, which the form then shows.
        reasons.performItemClick(reasons.getAdapter().getView(3, null, reasons), 3, 3);
        // This start is recorded on the application rather than on an activity, so it is read from
        // the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportReviewActivity report = Robolectric.buildActivity(ReportReviewActivity.class, next).setup().get();
        assertEquals("其他", report.reasonInput.getText().toString());
        // The contact field is prefilled with the signed-in username.
        assertEquals(SignedIn.USERNAME, report.emailInput.getText().toString());

        // An empty reason is refused on the form: nothing is sent.
        report.reasonInput.setText("");
        report.submitButton.performClick();
        // The refusal is a dialog whose message is the reason-error string.
        assertEquals(report.getString(R.string.text_review_report_reason_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        report.reasonInput.setText("與本書無關");
        report.submitButton.performClick();
        waitFor(() -> {
            try {
                // The feedbacks body is JSON text, so the newline appears as the two characters
                // backslash and n, and the Java literal escapes the backslash to match them; the
                // expected run is the review id, then ], that escaped newline, then [檢舉人.
                return get("/store/v3/feedbacks").contains(review.reviewId + "]\\n[檢舉人");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aHiddenReviewerIsShownAgain() throws Exception {
        user = SignedIn.asSeededUser();
        AllReviewsFragment all = allReviews();
        View first = row(all, 0);
        // The hidden-state view is captured before hiding, so the same view can be checked
        // afterwards.
        View hidden = first.findViewById(R.id.review_menu);
        first.findViewById(R.id.image_view_three_dot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReportReasonDialog menu = (ReportReasonDialog) all.getParentFragmentManager().findFragmentByTag("reportSheet");
        ListView rows = menu.getDialog().findViewById(R.id.report_listView);
        // Row 1 of the sheet hides the reviewer.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        waitFor(() -> hidden.isShown() && hidden.getTag() != null);
        // The view's tag holds the rule, which must also appear in the server's blacklist.
        String rule = hidden.getTag().toString();
        assertTrue(get("/store/v3/me/blacklists").contains(rule));

        // cancel_menu_button undoes the hiding, and the hidden-state view then stops being shown.
        first.findViewById(R.id.cancel_menu_button).performClick();
        waitFor(() -> !hidden.isShown());
    }

    @Test
    public void aReviewsDetailTakesACommentAndALike() throws Exception {
        user = SignedIn.asSeededUser();
        AllReviewsFragment all = allReviews();
        ReviewVO review = (ReviewVO) all.adapter.reviews.get(0);
        row(all, 0).performClick();
        Intent next = shadowOf(all.getActivity()).getNextStartedActivity();
        ReviewDetailActivity detail = Robolectric.buildActivity(ReviewDetailActivity.class, next).setup().get();
        // The detail's card must show the same content that the list held for that review.
        assertEquals(review.content, detail.binding.reviewCard.contentText.getText().toString());
        int before = detail.adapter.comments.size();

        // An empty comment is refused; nothing is posted.
        detail.binding.commentInputLayout.performClick();
        // introDialog.binding is cast to ReaderHelper, where the casts and taps show primary is
        // the text field and tertiary is the send button.
        ReaderHelper input = (ReaderHelper) detail.introDialog.binding;
        ((TextView) input.tertiary).performClick();
        // The refusal message must equal the string with that resource id.
        assertEquals(detail.getString(2131820755), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Nothing was added locally either.
        assertEquals(before, detail.adapter.comments.size());

        ((EditText) input.primary).setText("我也喜歡這封信。");
        ((TextView) input.tertiary).performClick();
        // The added comment is awaited locally first and then confirmed on the server.
        waitFor(() -> detail.adapter.comments.size() == before + 1);
        assertTrue(get("/store/v3/reviews/" + review.reviewId + "/comments").contains("我也喜歡這封信。"));
        // findFirst().get() throws if the posted comment is not in the adapter.
        com.bratatro.mooreader.ui.viewModels.Comment mine = (com.bratatro.mooreader.ui.viewModels.Comment) detail.adapter.comments.stream()
                .filter(c -> "我也喜歡這封信。".equals(((com.bratatro.mooreader.ui.viewModels.Comment) c).content)).findFirst().get();
        // The assertion's message is createdAt itself, so a failure shows the value.
        assertTrue(mine.createdAt, mine.createdAt.endsWith(" 秒")); // just posted

        long likes = review.likeCount;
        detail.binding.reviewCard.likeIcon.performClick();
        // likeId being set marks the like's request as answered.
        waitFor(() -> detail.likeId != null);
        // The count shown must be exactly one above the review's likeCount taken before the tap.
        assertEquals(String.valueOf(likes + 1), detail.binding.reviewCard.likeCountText.getText().toString());
        // The book's reviews, loaded again, count the comment.
        assertEquals(review.commentCount + 1, (long) ((ReviewVO) allReviews().adapter.reviews.get(0)).commentCount);
    }

    /** One's own comment's delete asks in words first; 是 deletes it. */
    @Test
    public void ownCommentIsDeletedAfterAskingInWords() throws Exception {
        user = SignedIn.asSeededUser();
        ReviewDetailActivity detail = detail("夜裡的信");
        waitFor(() -> detail.binding.recyclerView.getChildCount() > 0);
        int before = detail.adapter.comments.size();
        detail.binding.commentInputLayout.performClick();
        ReaderHelper input = (ReaderHelper) detail.introDialog.binding;
        ((EditText) input.primary).setText("這則留言要刪掉。");
        ((TextView) input.tertiary).performClick();
        waitFor(() -> detail.adapter.comments.size() == before + 1);
        int mine = 0;
        // The new comment's index is found by its content, because its position in the list is not
        // fixed.
        while (!"這則留言要刪掉。".equals(((com.bratatro.mooreader.ui.viewModels.Comment) detail.adapter.comments.get(mine)).content)) {
            mine++;
        }
        detail.binding.recyclerView.scrollToPosition(mine);
        // Idling after the scroll lays out that row, so its holder exists for the cast and tap.
        shadowOf(Looper.getMainLooper()).idle();
        ((app.review.CommentViewHolder) detail.binding.recyclerView.findViewHolderForAdapterPosition(mine)).deleteButton.performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("刪除留言", shadowOf(ask).getTitle().toString());
        assertEquals("確定要刪除這則留言嗎？", shadowOf(ask).getMessage().toString());
        // The positive button is the one that sends the delete.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion brings the list back to the size taken before the comment was added.
        waitFor(() -> detail.adapter.comments.size() == before);
        assertEquals(before, detail.adapter.comments.size());
        // Reopened, the review counts the comments it lists.
        ReviewDetailActivity again = detail("夜裡的信");
        waitFor(() -> again.adapter.comments.size() == before);
        // The reopened review's comment count text equals the number of comments it lists.
        assertEquals(String.valueOf(before), again.binding.reviewCard.commentCountText.getText().toString());
    }

    @Test
    public void aReviewIsCollectedAndTakenBack() throws Exception {
        user = SignedIn.asSeededUser();
        ReviewDetailActivity detail = detail("夜裡的信");
        // The count is taken from detail.review before the tap, so both the raised and the
        // restored numbers are checked against it.
        long collects = detail.review.collectCount;
        detail.binding.reviewCard.collectIcon.performClick();
        // collectId being set means the collect was answered, and its value is the id the server
        // lists.
        waitFor(() -> detail.collectId != null);
        String collect = detail.collectId;
        assertEquals(String.valueOf(collects + 1), detail.binding.reviewCard.collectCountText.getText().toString());
        // The id is matched with its quotes, so it matches only a whole JSON string and not part
        // of a longer id.
        assertTrue(get("/store/v3/me/collects").contains("\"" + collect + "\""));

        // A second tap on the same icon takes the collect back, and collectId returns to null.
        detail.binding.reviewCard.collectIcon.performClick();
        waitFor(() -> detail.collectId == null);
        assertEquals(String.valueOf(collects), detail.binding.reviewCard.collectCountText.getText().toString());
        assertTrue(!get("/store/v3/me/collects").contains("\"" + collect + "\""));
    }

    @Test
    public void anotherReadersCommentIsReported() throws Exception {
        user = SignedIn.asSeededUser();
        ReportReasonDialog menu = commentMenu(detail("夜裡的信"));
        ListView rows = menu.getDialog().findViewById(R.id.report_listView);
        // Row 0 of the sheet opens the reasons dialog, which is held as menu.reportDialog.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ListView reasons = menu.reportDialog.findViewById(R.id.report_reason_list);
        // Reason position 1 leads on to the report form.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportReviewActivity report = Robolectric.buildActivity(ReportReviewActivity.class, next).setup().get();
        // The form carries the comment's serial, cm1, rather than a review id.
        assertEquals("cm1", report.commentSerial);
        report.reasonInput.setText("留言與本書無關");
        report.submitButton.performClick();
        waitFor(() -> {
            try {
                // The feedback for a comment names it as Comment Id : cm1.
                return get("/store/v3/feedbacks").contains("Comment Id : cm1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Another reader's comment row says 檢舉, which lists the reasons; hidden, the row says 取消隱藏. */
    @Test
    public void aCommentsRowSaysReportAndUnhide() throws Exception {
        user = SignedIn.asSeededUser();
        ReviewDetailActivity detail = detail("夜裡的信");
        RecyclerView comments = detail.binding.recyclerView;
        waitFor(() -> comments.getChildCount() > 0);
        View report = comments.getChildAt(0).findViewById(R.id.delete_button);
        // For another reader's comment, the row's delete_button carries the single text 檢舉.
        assertEquals("[檢舉]", achievement.AchievementTestBase.texts(report).toString());
        report.performClick();
        // The tap opens a dialog whose report_reason_list holds at least one reason.
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.report_reason_list);
        assertTrue(reasons.getCount() > 0);
        // That dialog is closed before the comment menu is opened through the more button.
        ShadowDialog.getLatestDialog().dismiss();
        ListView rows = commentMenu(detail).getDialog().findViewById(R.id.report_listView);
        // Row 1 of the menu hides the comment, and the row then shows its hidden state.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        waitFor(() -> comments.getChildAt(0).findViewById(R.id.review_menu).isShown());
        assertEquals("[取消隱藏]", achievement.AchievementTestBase.texts(comments.getChildAt(0).findViewById(R.id.cancel_menu_button)).toString());
    }

    @Test
    public void aReviewWithNoCommentsCountsNone() throws Exception {
        user = SignedIn.asSeededUser();
        ReviewDetailActivity detail = detail("給朋友的信");
        // The empty view becoming visible shows the comment load has finished with nothing.
        waitFor(() -> detail.binding.emptyView.root.getVisibility() == View.VISIBLE); // its comments loaded: none
        assertEquals("0", detail.binding.reviewCard.commentCountText.getText().toString());
    }

    @Test
    public void theDetailCardShowsEachValueInItsField() throws Exception {
        user = SignedIn.asSeededUser();
        ReviewDetailActivity detail = detail("夜裡的信");
        assertEquals("夜裡的信", ((android.widget.TextView) detail.findViewById(R.id.text_view_book_review_title)).getText().toString());
        // The nickname line is only required to contain 於, not compared whole.
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.text_view_book_review_nickname)).getText().toString().contains("於"));
        // The like and comment counts must each sit in their own field and match the loaded
        // review.
        assertEquals(String.valueOf(detail.review.likeCount), ((android.widget.TextView) detail.findViewById(R.id.text_view_book_review_like_count)).getText().toString());
        assertEquals(String.valueOf(detail.review.commentCount), ((android.widget.TextView) detail.findViewById(R.id.text_view_book_review_comment_count)).getText().toString());
    }
}
