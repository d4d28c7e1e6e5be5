/*
 * Handles the confirm button of a limit-reached dialog: it logs, asks the hosting activity to open
 * its borrowed-books screen, then dismisses the dialog.
 */
package app.borrow;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import logging.Logger;

public final class DialogConfirmListener2 implements View.OnClickListener {
    public final int kind;
    public final MuseumFragment fragment;
    public final AlertDialog dialog;

    public DialogConfirmListener2(MuseumFragment museumFragment, AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.fragment = museumFragment;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Both branches do the same work, so kind 0, kind 1 and any other value behave alike; the
        // activity must be a LibraryActivity or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                Logger.log();
                ((LibraryActivity) ((LibraryBaseActivity) this.fragment.getActivity())).openBorrowedBooks();
                this.dialog.dismiss();
                return;
            default:
                Logger.log();
                ((LibraryActivity) ((LibraryBaseActivity) this.fragment.getActivity())).openBorrowedBooks();
                this.dialog.dismiss();
                return;
        }
    }
}
