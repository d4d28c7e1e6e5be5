/*
 * Handles the two buttons of PinEntryDialog. Id 0 calls resetPrivacyLock on the dialog's callback
 * and then dismisses the dialog; any other id only dismisses it. Either way, dismissal fires
 * whatever dismiss listener is set on the dialog at that moment.
 */
package app.settings.ui;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int $r8$classId;
    public final PinEntryDialog f$0;

    public DialogButtonListener(PinEntryDialog pinEntryDialog, int i) {
        this.$r8$classId = i;
        this.f$0 = pinEntryDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                PinEntryDialog this$0 = this.f$0;
                this$0.callback.resetPrivacyLock();
                this$0.dismiss();
                return;
            default:
                PinEntryDialog this$02 = this.f$0;
                this$02.dismiss();
                return;
        }
    }
}
