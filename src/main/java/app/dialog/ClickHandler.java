/*
 * Handles button taps in a JumpDialog. Kind 0 validates the typed page number and passes it to the
 * dialog's pageJumper, and any other kind just closes the dialog. Errors fill the dialog's error
 * text and make its error layout visible, and the dialog stays open.
 */
package app.dialog;

import app.reader.ui.ReaderCallback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class ClickHandler implements View.OnClickListener {
    public final JumpDialog dialog;
    public final int kind;

    public ClickHandler(JumpDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        JumpDialog jumpDialog = this.dialog;
        switch (this.kind) {
            case 0:
                // A maxPage of -1 blocks every jump and shows a fixed resource message without
                // reading the input.
                if (jumpDialog.maxPage == -1L) {
                    String string2 = jumpDialog.getContext().getString(2131820865);
                    ((TextView) jumpDialog.binding.errorText).setText(string2);
                    ((LinearLayout) jumpDialog.binding.errorLayout).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(((EditText) jumpDialog.binding.pageInput).getText().toString())) {
                    try {
                        long itemPageIndex = Long.parseLong(((EditText) jumpDialog.binding.pageInput).getText().toString());
                        // Valid pages run from 1 to maxPage inclusive. With maxPage 120, input 0
                        // or 121 shows errorMessage while 45 jumps. Empty input skips this whole
                        // block, so nothing happens.
                        if (itemPageIndex < 1 || itemPageIndex > jumpDialog.maxPage) {
                            String string2 = jumpDialog.errorMessage;
                            ((TextView) jumpDialog.binding.errorText).setText(string2);
                            ((LinearLayout) jumpDialog.binding.errorLayout).setVisibility(View.VISIBLE);
                        } else {
                            ReaderCallback readerCallback = jumpDialog.pageJumper;
                            // With no pageJumper, a valid page does nothing and the dialog stays
                            // open.
                            if (readerCallback != null) {
                                readerCallback.activity.jumpToLocation(itemPageIndex);
                                jumpDialog.dismiss();
                            }
                        }
                    } catch (NumberFormatException x) {
                        // Reached for text that is not a plain integer or that exceeds the long
                        // range. The exception is also reported to Crashlytics.
                        String string2 = jumpDialog.getContext().getString(2131820873);
                        ((TextView) jumpDialog.binding.errorText).setText(string2);
                        ((LinearLayout) jumpDialog.binding.errorLayout).setVisibility(View.VISIBLE);
                        FirebaseCrashlytics.getInstance().recordException(x);
                    }
                }
                return;
            default:
                jumpDialog.dismiss();
        }
    }
}
