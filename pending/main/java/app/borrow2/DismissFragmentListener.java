package app.borrow2;

import android.view.View;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import app.dialogs.AppDialog;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Closes the AppDialog through its AppCompatDialog type. Mode 0 and every other mode behave
 * identically.
 */
public final class DismissFragmentListener implements View.OnClickListener {
    public final AppDialog dialog;
    public final int mode;

    public DismissFragmentListener(AppDialog appDialog, int i) {
        this.mode = i;
        this.dialog = appDialog;
    }

    public final void onClick(View view) {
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
