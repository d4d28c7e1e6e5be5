/*
 * Routes a ReaderPopupDialog click by its action code. Code 0 and any unknown code close the
 * dialog, while codes 1 and 2 forward to the dialog's activity.
 */
package app.library.popup;

import android.view.View;

public final class PopupActionClickListener implements View.OnClickListener {

    public final int action;
    public final ReaderPopupDialog window;

    public PopupActionClickListener(ReaderPopupDialog popup, int id) {
        action = id;
        window = popup;
    }

    @Override
    public final void onClick(View v) {
        if (action == 0) {
            window.dismiss();
            return;
        }

        if (action == 1) {
            // The activity must implement ItemActionCallback or the cast throws. These two paths
            // leave the dialog open.
            ItemActionCallback callback = (ItemActionCallback) window.activity;
            callback.onItemSelected(window);
            return;
        }

        if (action == 2) {
            ItemActionCallback callback = (ItemActionCallback) window.activity;
            callback.onAction();
            return;
        }

        window.dismiss();
    }

}
