/*
 * Runs one view-model action on a museum item from a dialog button, chosen by kind, and then
 * closes that dialog.
 */
package app.borrow;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

public final class MuseumItemClickListener implements View.OnClickListener {
    // Selects the action applied to the item before the dialog is dismissed
    public final int kind;
    public final MuseumFragment fragment;
    public final MooBizMuseumItem item;
    public final AlertDialog dialog;

    public MuseumItemClickListener(MuseumFragment museumFragment, MooBizMuseumItem mooBizMuseumItem, AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.fragment = museumFragment;
        this.item = mooBizMuseumItem;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 cancels and kind 1 extends the item; every other kind favorites it. The dialog is
        // dismissed only after the view-model call returns, so a throwing call leaves it open.
        switch (this.kind) {
            case 0:
                this.fragment.viewModel.cancelMuseumItem(this.item);
                this.dialog.dismiss();
                return;
            case 1:
                this.fragment.viewModel.extendMuseumItem(this.item);
                this.dialog.dismiss();
                return;
            default:
                this.fragment.viewModel.favoriteMuseumItem(this.item);
                this.dialog.dismiss();
                return;
        }
    }
}
