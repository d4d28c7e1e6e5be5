/*
 * Ends the current-borrow screen from a click, reaching that screen as the target of the given
 * ActionReceiver. Both branches do the same thing, whatever the mode.
 */
package app.borrow2;

import android.app.Activity;
import android.view.View;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import app.bookshelf.ActionReceiver;

public final class FinishActivityListener implements View.OnClickListener {
    public final ActionReceiver host;
    public final int mode;

    public FinishActivityListener(ActionReceiver actionReceiver, int mode) {
        this.mode = mode;
        this.host = actionReceiver;
    }

    public final void onClick(View view) {
        ActionReceiver actionReceiver = this.host;
        switch (this.mode) {
            case 0: {
                // The target is cast to MooBizUserCurrentBorrowActivity, so any other target type
                // throws ClassCastException. Result code 70215 is set before finish so the calling
                // activity receives it in onActivityResult.
                Activity activity = (MooBizUserCurrentBorrowActivity) actionReceiver.target;
                activity.setResult(70215);
                activity.finish();
                return;
            }
            default: {
                Activity activity = (MooBizUserCurrentBorrowActivity) actionReceiver.target;
                activity.setResult(70215);
                activity.finish();
                return;
            }
        }
    }
}
