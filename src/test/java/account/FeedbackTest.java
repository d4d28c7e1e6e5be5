/*
 * Drives FeedbackActivity through validation, attachment and sending, and feeds a refused response
 * straight into FeedbackResponseConsumer. The first test sends with a malformed email, then picks
 * the same image twice to hit the duplicate-name check. It then fixes the email, picks a feedback
 * type from the drop-down, sends again and polls for the result dialog. It finally reads back what
 * the service stored and checks the text, image data and type. The second test passes a 422
 * response to the consumer directly, with no network call.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;
import start.SignedIn;

/** Feedback: a malformed email is refused on the form; a filled form with a picture reaches M3.postFeedback. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

    @Test
    public void aBadEmailIsRefusedAndAFilledFormIsSent() throws Exception {
        SignedIn.asSeededUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("email", "").putExtra("initMessage", "")).setup().get();
        // The send button is the toolbar menu item's action view, so clicking it takes the same
        // path as a tap.
        View send = ((MooToolbar) feedback.binding.titleView).getMenu().findItem(2131296336).getActionView();
        ((TextInputEditText) feedback.binding.contentInput).setText("The page turns twice.");
        ((TextInputEditText) feedback.binding.emailInput).setText("reader-at-example");
        send.performClick();
        // The error is set on the TextInputLayout that wraps the email field, not on the field
        // itself.
        assertEquals("Email格式錯誤", String.valueOf(((TextInputLayout) feedback.binding.emailLayout).getError()));

        ((android.widget.ImageView) feedback.binding.subtitleView).performClick();
        // The picker is started for a result. The test reads its request code and replies with
        // that same code.
        assertEquals(59242, shadowOf(feedback).getNextStartedActivityForResult().requestCode);
        android.net.Uri picture = start.Picked.image("screen.png");
        // Calling onActivityResult directly with -1, the value of RESULT_OK, delivers the picked
        // image as a returning picker would.
        feedback.onActivityResult(59242, -1, new android.content.Intent().setData(picture));
        feedback.onActivityResult(59242, -1, new android.content.Intent().setData(picture)); // the same name again
        assertEquals("已有相同檔名的檔案", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The duplicate is refused with a toast, so only the first attachment remains.
        assertEquals(1, feedback.attachments.size());

        ((TextInputEditText) feedback.binding.emailInput).setText(SignedIn.USERNAME);
        android.widget.AutoCompleteTextView type = feedback.findViewById(com.bratatro.mooreader.R.id.activity_feedback_material_auto_complete_text_view);
        // Showing the drop-down and idling lays out the popup's list, so its child at index 4
        // exists to be clicked.
        type.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView types = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(types.getChildAt(4), 4, 4); // 建議
        send.performClick();
        AlertDialog done = null;
        // Up to 100 polls of 50 ms wait for the send to finish and its dialog to appear.
        for (int i = 0; i < 100 && done == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            done = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(feedback.getString(2131821002), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // A successful send clears the description field.
        assertTrue(((TextInputEditText) feedback.binding.contentInput).getText().toString().isEmpty());
        // A GET on the feedback endpoint returns what was posted, so the assertions below read the
        // stored body.
        java.net.URLConnection sent = new java.net.URL("https://api.bratatro.com/store/v3/feedbacks").openConnection();
        String stored = new String(sent.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The picture travels inline as a base64 JPEG data URI inside the posted JSON.
        assertTrue(stored.contains("The page turns twice.") && stored.contains("data:image/jpeg;base64,"));
        // Picking row 4 of the type list sends the ADVICE bug type.
        assertTrue(stored.contains("\"bug_type\":\"ADVICE\""));
    }

    /** The service refusing the post (a validation error) keeps the description for another try. */
    @Test
    public void aRefusedPostKeepsTheDescription() throws Exception {
        SignedIn.asSeededUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("email", "").putExtra("initMessage", "")).setup().get();
        ((TextInputEditText) feedback.binding.contentInput).setText("The page turns twice.");
        // The consumer receives a 422 response whose JSON maps description to a list of messages,
        // and the first message becomes the dialog text.
        new app.profile.FeedbackResponseConsumer(feedback, 0).accept(retrofit2.Response.error(422, okhttp3.ResponseBody.create(
                okhttp3.MediaType.get("application/json"), "{\"description\":[\"請稍後再試\"]}")));
        assertEquals("請稍後再試", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("The page turns twice.", ((TextInputEditText) feedback.binding.contentInput).getText().toString());
    }
}
