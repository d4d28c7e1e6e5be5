/*
 * Handles the confirm button of a warning dialog. It logs, dismisses the dialog, sets the
 * activity's result to the fixed code 70216 and finishes the activity, so the caller receives that
 * code.
 */
package app.borrow;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;

import logging.Logger2;

public final class DialogConfirmListener implements View.OnClickListener {
    public final int kind;
    public final MooBizSearchMuseumActivity activity;
    public final AlertDialog dialog;

    public DialogConfirmListener(MooBizSearchMuseumActivity activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int zero;
        // Kind 0 runs the steps inside a try, so a failure is logged and ignored. Any other kind
        // lets the exception propagate to the click dispatcher.
        switch (kind) {
            case 0: zero = MooBizSearchMuseumActivity.ZERO;
                Logger2.log();
                try {
                    dialog.dismiss();
                    // The result code must be set before finish() for the caller to receive it.
                    activity.setResult(70216);
                    activity.finish();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.log();
                }
                break;
            default: zero = MooBizSearchMuseumActivity.ZERO;
                Logger2.log();
                dialog.dismiss();
                activity.setResult(70216);
                activity.finish();
                break;
        }
    }
}
