/*
 * Closes the android.app.AlertDialog it was built with when its view is clicked. The mode value
 * picks one of twenty branches, cases 0 to 18 plus default, and every one of them calls dismiss,
 * so any int gives the same result. BorrowItemClickListener passes mode 0 for the renew dialog's
 * extra button.
 */
package app.borrow2;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;

public final class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;
    /**
     * Used only to select a branch. Since all branches dismiss, its value changes nothing except
     * that mode 0 first reads MooBizUserCurrentBorrowActivity.DEFAULT_TAB.
     */
    public final int mode;

    public DismissDialogListener(AlertDialog alertDialog, int mode) {
        this.mode = mode;
        this.dialog = alertDialog;
    }

    /**
     * The listener keeps no state of its own, so repeated clicks each just call dismiss again.
     */
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            case 4:
                this.dialog.dismiss();
                return;
            case 5:
                this.dialog.dismiss();
                return;
            case 6:
                this.dialog.dismiss();
                return;
            case 7:
                this.dialog.dismiss();
                return;
            case 8:
                this.dialog.dismiss();
                return;
            case 9:
                this.dialog.dismiss();
                return;
            case 10:
                this.dialog.dismiss();
                return;
            case 11:
                this.dialog.dismiss();
                return;
            case 12:
                this.dialog.dismiss();
                return;
            case 13:
                this.dialog.dismiss();
                return;
            case 14:
                this.dialog.dismiss();
                return;
            case 15:
                this.dialog.dismiss();
                return;
            case 16:
                this.dialog.dismiss();
                return;
            case 17:
                this.dialog.dismiss();
                return;
            case 18:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
