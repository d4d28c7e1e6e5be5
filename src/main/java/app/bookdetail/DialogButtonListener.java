/*
 * Runs the action behind a button in the borrow dialogs and then dismisses that dialog. Type 0
 * renews and type 1 returns the loan, both through the fragment's view model using bizUser. Types
 * 2 and 3 come from the return-success dialog's ok and close buttons in UserItemObserver; they and
 * any other value pop the fragment's back stack.
 */
package app.bookdetail;

import android.app.AlertDialog;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int type;
    public final BookManagementFragment fragment;
    public final AlertDialog dialog;

    public DialogButtonListener(BookManagementFragment bookManagementFragment, AlertDialog alertDialog, int type) {
        this.type = type;
        this.fragment = bookManagementFragment;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BookManagementFragment bookManagementFragment = this.fragment;
                bookManagementFragment.viewModel.renewUserItem(bookManagementFragment.bizUser);
                // The request is only started here; dismissing right away does not wait for its
                // result.
                this.dialog.dismiss();
                return;
            case 1:
                BookManagementFragment bookManagementFragment2 = this.fragment;
                bookManagementFragment2.viewModel.returnBook(bookManagementFragment2.bizUser);
                this.dialog.dismiss();
                return;
            case 2:
                // After a completed return both buttons leave the detail screen, so the two
                // branches behave the same.
                this.fragment.popBackStack();
                this.dialog.dismiss();
                return;
            default:
                this.fragment.popBackStack();
                this.dialog.dismiss();
                return;
        }
    }
}
