/*
 * Every branch dismisses the same dialog; type only decides whether a null dialog is tolerated.
 */
package com.bratatro.mooreader.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

// Click handler that dismisses the wrapped dialog.
public final class DialogDismissListener implements View.OnClickListener {
    public final int type;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog alertDialog, int i) {
        this.type = i;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.type) {
            // Every type except 2 calls dismiss() directly and throws NullPointerException when
            // the dialog is null.
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2: {
                int defaultResult = LibraryActivity.DEFAULT_INDEX;
                // Only type 2 checks for null, so it does nothing without a dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                int defaultResult = LibraryActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
        }
    }
}
