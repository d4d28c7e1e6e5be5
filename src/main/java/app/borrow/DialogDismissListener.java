/*
 * Closes the AlertDialog it was given, whatever button it is attached to. Every kind, from 0 to 28
 * and any other value, takes the same action: it calls dismiss() on the dialog. The kind only
 * tells the call sites apart. For example, MuseumResultObserver uses 1 and 2 for the
 * borrow-success dialog, 3 and 4 for the borrow limit dialog, 5 and 6 for the no-copy dialog, 13
 * for the reservation-success dialog, 14 and 15 for the reservation limit dialog, and 0 for the
 * get-my-book dialog.
 */
package app.borrow;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;

public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    /**
     * The dialog is built and shown before this listener is attached, so the reference is already
     * live when a click arrives.
     */
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int zero;
        // Kinds 0 to 15 also read MooBizSearchMuseumActivity.ZERO before dismissing; kinds 16 and
        // up only dismiss.
        switch (kind) {
            case 0: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss();
                break;
            case 1: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss();
                break;
            case 2: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 3: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss();
                break;
            case 4: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss();
                break;
            case 5: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 6: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss();
                break;
            case 7: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 8: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss(); break;
            case 9: zero = MooBizSearchMuseumActivity.ZERO;
                dialog.dismiss();
                break;
            case 10: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 11: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 12: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 13: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 14: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 15: zero = MooBizSearchMuseumActivity.ZERO; dialog.dismiss(); break;
            case 16: dialog.dismiss(); break;
            case 17: dialog.dismiss(); break;
            case 18: dialog.dismiss(); break;
            case 19: dialog.dismiss(); break;
            case 20: dialog.dismiss(); break;
            case 21: dialog.dismiss(); break;
            case 22: dialog.dismiss(); break;
            case 23: dialog.dismiss(); break;
            case 24: dialog.dismiss();
                break;
            case 25: dialog.dismiss(); break;
            case 26: dialog.dismiss(); break;
            case 27: dialog.dismiss();
                break;
            case 28: dialog.dismiss(); break;
            default: dialog.dismiss(); break;
        }
    }
}
