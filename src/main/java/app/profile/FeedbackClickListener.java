/*
 * Handles the feedback screen's buttons by mode: 0 validates and submits the form, 1 cancels, and
 * any other value opens an image document picker. Submitting checks the email and the description,
 * copies the form into the activity's feedbackInfo, and builds a feedback request with device info
 * added to the content. Any attachments go out as base64 data URIs. The activity moves to step 3,
 * and the request is posted on an io thread with the outcome delivered on the main thread to two
 * FeedbackResponseConsumer instances.
 */
package app.profile;

import android.app.Activity;
import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooservice.data.FeedbackType;
import com.bratatro.mooservice.model.bratatro.domain.FeedbackInfo;
import com.bratatro.mooservice.model.v3.BratatroFeedback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;

import logging.Logger2;
import app.remote.ReaderUtils;
import helpers.FragmentTransactions;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int mode;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity feedbackActivity, int mode) {
        this.mode = mode;
        this.activity = feedbackActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.mode == 0) {
            int defaultMode = FeedbackActivity.DEFAULT_MODE;
            Logger2.log();
            String email = ((TextInputEditText) this.activity.binding.emailInput).getText().toString();
            boolean valid;
            // Three cases: an empty email and a badly formed one each set a different error on the
            // layout, and an address that matches clears the error. valid carries the result into
            // the description check.
            if (email.isEmpty()) {
                ((TextInputLayout) this.activity.binding.emailLayout).setError("Email\u70ba\u5fc5\u586b\u6b04\u4f4d");
                valid = false;
            } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                ((TextInputLayout) this.activity.binding.emailLayout).setError(null);
                valid = true;
            } else {
                ((TextInputLayout) this.activity.binding.emailLayout).setError("Email\u683c\u5f0f\u932f\u8aa4");
                valid = false;
            }
            // An empty description fails even when the email passed, and it shows a toast instead
            // of a field error. Both checks always run, so both problems appear in one tap.
            if (((TextInputEditText) this.activity.binding.contentInput).getText().toString().isEmpty()) {
                Toast.makeText(this.activity, "\u8acb\u8f38\u5165\u554f\u984c\u63cf\u8ff0", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (valid) {
                this.activity.feedbackInfo.setEmail(((TextInputEditText) this.activity.binding.emailInput).getText().toString());
                // attachmentCount (the picked type's position) indexes FeedbackType.values() directly. An index outside the
                // enum's range throws ArrayIndexOutOfBoundsException.
                this.activity.feedbackInfo.setFeedbackType(FeedbackType.values()[this.activity.attachmentCount]);
                this.activity.feedbackInfo.setSubject(((TextInputEditText) this.activity.binding.textField).getText().toString());
                this.activity.feedbackInfo.setPhone(((TextInputEditText) this.activity.binding.phoneInput).getText().toString());
                this.activity.feedbackInfo.setContent(((TextInputEditText) this.activity.binding.contentInput).getText().toString());
                FeedbackInfo info = this.activity.feedbackInfo;
                HashMap attachments = this.activity.attachments;
                Logger2.log();
                BratatroFeedback feedback = new BratatroFeedback();
                feedback.setUrl("ereader://feedback");
                feedback.setType(FeedbackType.fromString(info.getFeedbackType()));
                feedback.setSubject(info.getSubject());
                feedback.setEmail(info.getEmail());
                feedback.setPhone(info.getPhone());
                // The content is the description, then a plain newline, or a bracketed line with
                // the trimmed phone when a phone was given, then the device info. For example,
                // phone " 123 " adds a line with 123 between the description and the device info,
                // and a blank phone adds only a newline.
                feedback.setContent(new StringBuilder().append(info.getContent())
                        .append(info.getPhone().trim().equals("") ? "\n"
                                : "\n[\u96fb\u8a71\uff1a" + info.getPhone().trim() + "]\n")
                        .append(ReaderUtils.getDeviceInfo(this.activity)).toString());
                // Moves the activity to step 3 before the request starts. Both response consumers
                // move it back to step 1.
                this.activity.updateStepVisibility(3);
                attachments.size();
                Logger2.log();
                // With no attachments, the field is left unset instead of being given an empty
                // array.
                if (attachments.size() != 0) {
                    // Attached images are sent as base64 data URIs
                    String[] encoded = new String[attachments.size()];
                    Iterator iterator = attachments.values().iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        // Each map value is taken as base64 JPEG text and the keys are not used.
                        // The order follows the HashMap's iteration, which is unspecified.
                        encoded[index] = FragmentTransactions.concat("data:image/jpeg;base64,", (String) iterator.next());
                        index++;
                    }
                    feedback.setAttachments(encoded);
                }
                feedback.toString();
                Logger2.log();
                // subscribeOn runs the call on the io scheduler, and observeOn delivers the
                // outcome on the main thread, where the consumers touch views. Consumer kind 0
                // receives the response and kind 1 the error.
                this.activity.dataService.getMooService().getApi().postFeedback(feedback).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new FeedbackResponseConsumer(this.activity, 0), new FeedbackResponseConsumer(this.activity, 1));
            }
        } else if (this.mode == 1) {
            int defaultMode = FeedbackActivity.DEFAULT_MODE;
            // Cancel: the result is RESULT_CANCELED, then the activity finishes, so the caller
            // sees that nothing was sent.
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
        } else {
            int defaultMode = FeedbackActivity.DEFAULT_MODE;
            // Lets the user pick a png, jpeg or bmp document. The choice comes back to the
            // activity's onActivityResult under request code 59242.
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/png", "image/jpeg", "image/bmp"});
            this.activity.startActivityForResult(intent, 59242);
        }
    }
}
