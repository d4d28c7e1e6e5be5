/*
 * Handles the two text buttons of PasswordDialog. Id 0 dismisses the dialog; any other id asks the
 * host activity for a two-button dialog, with ActionClickListener on the confirm button and a
 * DialogClickListener on the cancel button.
 */
package app.settings.ui;

import android.content.Context;
import android.view.View;

import app.background.ActionClickListener;
import app.profile.DialogClickListener;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class PasswordDialogClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final PasswordDialog f$0;

    public PasswordDialogClickListener(PasswordDialog passwordDialog, int i) {
        this.$r8$classId = i;
        this.f$0 = passwordDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                PasswordDialog this$0 = this.f$0;
                this$0.dismiss();
                return;
            default:
                PasswordDialog this$02 = this.f$0;
                // The dialog's context is cast to LibraryBaseActivity, so a PasswordDialog built
                // with any other context throws ClassCastException on this tap.
                Context context = this$02.context;
                ((LibraryBaseActivity) context).showDialogWithButtons("忘記密碼", context.getString(2131821321), this$02.getContext().getString(2131820774), new ActionClickListener(this$02, 13), "取消", new DialogClickListener(20), true);
                return;
        }
    }
}
