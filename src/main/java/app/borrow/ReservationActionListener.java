/*
 * Runs one museum item action from a dialog button and then closes that dialog. Kind 0 favorites
 * the item, kind 1 cancels it, and any other kind extends it. Each action goes through the
 * activity's view model.
 */
package app.borrow;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

public final class ReservationActionListener implements View.OnClickListener {
    public final int kind;
    public final MooBizSearchMuseumActivity activity;
    public final MooBizMuseumItem item;
    public final AlertDialog dialog;

    public ReservationActionListener(MooBizSearchMuseumActivity activity, MooBizMuseumItem item, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // The view model call runs before dismiss(), so the request has already started when
            // the dialog closes, and its result reaches the activity's observers.
            case 0: activity.viewModel.favoriteMuseumItem(item);
                dialog.dismiss();
                break;
            case 1: activity.viewModel.cancelMuseumItem(item); dialog.dismiss(); break;
            default: activity.viewModel.extendMuseumItem(item);
                dialog.dismiss();
                break;
        }
    }
}
