/*
 * Receives the outcome of the feedback post: kind 0 takes the HTTP response and any other kind the
 * error. Every path first returns the activity to step 1 and then shows a dialog. The dialog is a
 * success message after the description is cleared, the first entry of the server's description
 * array for an error response, or a generic failure message after the throwable is recorded with
 * Crashlytics.
 */
package app.profile;

import android.app.AlertDialog;
import android.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.library.user.FeedbackActivity;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import app.background.ActionClickListener;
import logging.Logger2;

public final class FeedbackResponseConsumer implements Consumer<Object> {
    public final int kind;
    public final FeedbackActivity activity;

    public FeedbackResponseConsumer(FeedbackActivity feedbackActivity, int kind) {
        this.kind = kind;
        this.activity = feedbackActivity;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) throws IOException, JSONException {
        if (this.kind == 0) {
            Response response = (Response) obj;
            int defaultMode = FeedbackActivity.DEFAULT_MODE;
            // On any HTTP response, successful or not, the form returns to step 1; the
            // description is cleared once it was accepted.
            this.activity.updateStepVisibility(1);
            if (response.isSuccessful()) {
                ((TextInputEditText) this.activity.binding.contentInput).setText("");
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(this.activity.getString(2131821002));
                builder.setCancelable(true);
                builder.setPositiveButton(this.activity.getString(2131820758), new ActionClickListener(this.activity, 12));
                builder.show();
                return;
            }
            // The error body must be a JSON object with a description array. Other bodies, or a
            // missing key, make the org.json calls throw JSONException out of accept.
            JSONArray jsonArray = new JSONObject(response.errorBody().string()).getJSONArray("description");
            // An empty description array shows no dialog at all. The step reset above has already
            // happened.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            String string = jsonArray.getString(0);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity);
            builder2.setMessage(string);
            builder2.setCancelable(true);
            builder2.setPositiveButton(this.activity.getString(2131820758), new DialogClickListener(9));
            builder2.show();
            return;
        }
        // Any kind other than 0 treats obj as the Throwable from the request.
        Throwable throwable = (Throwable) obj;
        int defaultMode = FeedbackActivity.DEFAULT_MODE;
        this.activity.updateStepVisibility(1);
        Log.getStackTraceString(throwable);
        Logger2.log();
        // The exception is reported to Crashlytics before the user sees the generic failure
        // dialog.
        FirebaseCrashlytics.getInstance().recordException(throwable);
        AlertDialog.Builder builder4 = new AlertDialog.Builder(this.activity);
        builder4.setMessage(this.activity.getString(2131821001));
        builder4.setCancelable(true);
        builder4.setPositiveButton(this.activity.getString(2131820758), new DialogClickListener(10));
        builder4.show();
    }
}
