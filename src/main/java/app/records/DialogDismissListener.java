/*
 * Click listener that dismisses the dialog it was given; both kinds do the same thing, so the kind
 * passed in does not change the outcome.
 */
package app.records;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final AppCompatDialog dialog;
    public final int kind;

    public DialogDismissListener(AppCompatDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
