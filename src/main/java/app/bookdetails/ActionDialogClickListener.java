/*
 * Turns a click on a dialog's confirm button into one view-model action on a museum item, chosen
 * by the variant, and then closes the dialog.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

public final class ActionDialogClickListener implements View.OnClickListener {

    /**
     * Selects the action: 0 cancels, 1 extends, and any other value, negative ones included,
     * favorites the item.
     */
    public final int variant;
    public final BookDetailsFragment fragment;
    public final MooBizMuseumItem item;
    public final AlertDialog dialog;

    public ActionDialogClickListener(BookDetailsFragment fragment, MooBizMuseumItem item, AlertDialog dialog, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.item = item;
        this.dialog = dialog;
    }

    /**
     * Runs the action for this variant on the item, then dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        // The view-model call is issued before dismiss(), so the action is started even though the
        // dialog closes right after.
        switch (variant) {
        case 0:
            fragment.detailViewModel.cancelMuseumItem(item);
            dialog.dismiss();
            break;
        case 1:
            fragment.detailViewModel.extendMuseumItem(item);
            dialog.dismiss();
            break;
        default:
            fragment.detailViewModel.favoriteMuseumItem(item);
            dialog.dismiss();
        }
    }
}
