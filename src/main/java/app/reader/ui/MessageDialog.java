/*
 * Builds a full-screen message dialog from the popup_message_dialog layout. The constructor looks
 * up each required child view, wraps them in a ReaderHelper held as binding, puts the message into
 * the binding's quaternary view and makes both the button and the mask image dismiss the dialog.
 * If any child is absent, it throws rather than leave a half-built dialog. onStart then clears the
 * window background and stretches the window over the whole screen.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.dialog.DismissHandler;
import app.reader4.ReaderHelper;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;

/**
 * Full-screen dialog that shows a message and can be dismissed by its button or mask.
 */
public final class MessageDialog extends AlertDialog {

    /**
     * Assigned only after every required view is found; the constructor casts primary to Button,
     * secondary to BasicIconImage and quaternary to TextView.
     */
    public ReaderHelper binding;

    public String message;

    public MessageDialog(Context context, String message) {
        super(context);
        // Inflated with no parent and without attaching, so the root view is free to be handed to
        // setView below.
        View inflate = getLayoutInflater().inflate(R.layout.popup_message_dialog, null, false);
        // missingId always holds the ID of the view being looked up. If that view is missing, the
        // exception below names it. For example, a layout without message_content reports that ID.
        int missingId = R.id.btn_dismiss;
        // Each lookup nests inside the one before it, so the first null ends the chain and falls
        // through to the throw, with missingId still naming that view.
        Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.btn_dismiss);
        if (button != null) {
            missingId = R.id.btn_mask;
            BasicIconImage basicIconImage = (BasicIconImage) ViewBindings.findChildViewById(inflate, R.id.btn_mask);
            if (basicIconImage != null) {
                missingId = R.id.loading;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.loading);
                if (progressBar != null) {
                    missingId = R.id.message_content;
                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.message_content);
                    if (textView != null) {
                        missingId = R.id.message_title;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.message_title);
                        if (textView2 != null) {
                            /*
                                Setup view and listener.
                             */
                            this.binding = new ReaderHelper((RelativeLayout) inflate, button, basicIconImage, progressBar, textView, 20);
                            setView((RelativeLayout) inflate);

                            ((TextView) this.binding.quaternary).setText(message);

                            ((Button) this.binding.primary).setOnClickListener(v -> dismiss());
                            setOnDismissListener(new DismissHandler(this, 4));
                            ((BasicIconImage) this.binding.secondary).setOnClickListener(v -> dismiss());
                            // Returning here is the only path that avoids the throw below.
                            return;
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name, so the message names
        // the layout entry rather than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public void onStart() {
        // These run once the dialog starts and its window exists. A transparent background and
        // MATCH_PARENT in both directions let the inflated layout cover the entire screen.
        super.onStart();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
