/*
 * Handles a click on a MessageDialog button, with the action chosen by kind. Kind 0 stops the
 * upload whose id is the dialog's message and then dismisses, but does nothing at all when the
 * message is null; every other kind only dismisses.
 */
package app.reader.ui;

import android.view.View;

import net.gotev.uploadservice.UploadService;

public final class DismissClickListener2 implements View.OnClickListener {
    public final int kind;
    public final MessageDialog owner;

    public DismissClickListener2(MessageDialog messageDialog, int kind) {
        this.kind = kind;
        this.owner = messageDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MessageDialog messageDialog = this.owner;
        switch (this.kind) {
            case 0:
                String str = messageDialog.message;
                if (str != null) {
                    UploadService.stopUpload(str);
                    messageDialog.dismiss();
                    return;
                }
                return;
            default:
                messageDialog.dismiss();
                return;
        }
    }
}
