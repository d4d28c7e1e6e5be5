/*
 * Click handler that closes an androidx AlertDialog, the AppCompat variant rather than the
 * android.app one that DismissDialogListener takes.
 */
package app.borrow2;

import android.view.View;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Closes the AlertDialog through its AppCompatDialog type. Mode 0 and every other mode behave
 * identically.
 */
public final class DismissFragmentListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int mode;

    public DismissFragmentListener(AlertDialog appDialog, int mode) {
        this.mode = mode;
        this.dialog = appDialog;
    }

    public final void onClick(View view) {
        // The local is typed as the superclass, so dismiss is called through AppCompatDialog; the
        // dialog object is the same either way.
        AppCompatDialog baseDialog = this.dialog;
        switch (this.mode) {
            case 0:
                int i = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                baseDialog.dismiss();
                return;
            default:
                baseDialog.dismiss();
                return;
        }
    }
}
