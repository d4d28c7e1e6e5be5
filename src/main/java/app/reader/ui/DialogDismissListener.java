/*
 * Click listener that forwards the click to the fragment's iconImage view and then dismisses the
 * given dialog, taking the same path whatever kind it was built with.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final ReadingFinishedFragment callback;
    public final AlertDialog dialog;

    public DialogDismissListener(ReadingFinishedFragment readingFinishedFragment, AlertDialog alertDialog, int i) {
        this.kind = i;
        this.callback = readingFinishedFragment;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((LinearLayout) this.callback.binding.iconImage).callOnClick();
                this.dialog.dismiss();
                return;
            default:
                ((LinearLayout) this.callback.binding.iconImage).callOnClick();
                this.dialog.dismiss();
                return;
        }
    }
}
