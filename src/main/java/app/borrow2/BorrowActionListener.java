/*
 * Handles the confirm button of a borrow confirmation dialog. Mode 0 asks the host activity's view
 * model to return the item, and any other mode asks it to renew the item; both then dismiss the
 * dialog. BorrowItemClickListener creates it with mode 0 for the return dialog and mode 1 for the
 * renew dialog.
 */
package app.borrow2;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

public final class BorrowActionListener implements View.OnClickListener {
    public final MooBizUserCurrentBorrowActivity activity;
    public final AlertDialog dialog;
    public final MooBizUserItem item;
    public final int mode;

    public BorrowActionListener(MooBizUserCurrentBorrowActivity mooBizUserCurrentBorrowActivity, MooBizUserItem borrowItem, AlertDialog alertDialog, int mode) {
        this.mode = mode;
        this.activity = mooBizUserCurrentBorrowActivity;
        this.item = borrowItem;
        this.dialog = alertDialog;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.viewModel.returnBook(this.item);
                this.dialog.dismiss();
                return;
            default:
                this.activity.viewModel.renewUserItem(this.item);
                this.dialog.dismiss();
                return;
        }
    }
}
