/*
 * Closes the dialog whose button was tapped, whichever button it was; AppSettingClickListener uses
 * it as the cancel action of its color mode list.
 */
package app.settings.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
