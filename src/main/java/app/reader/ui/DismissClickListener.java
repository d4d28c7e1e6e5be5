/*
 * A click listener that closes the TextInputDialog it was given. The stored action is switched on,
 * but value 0 and every other value both end in the same dismiss call.
 */
package app.reader.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final TextInputDialog dialog;
    public final int action;

    public DismissClickListener(TextInputDialog textInputDialog, int i) {
        this.action = i;
        this.dialog = textInputDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
