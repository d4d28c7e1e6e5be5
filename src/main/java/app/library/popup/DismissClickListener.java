/*
 * Click listener that dismisses its FilterPopup; the stored mode is kept, but every value of it
 * takes the same dismiss branch.
 */
package app.library.popup;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int mode; public final FilterPopup popup;

    public DismissClickListener(FilterPopup filterPopup, int mode) {
        this.mode = mode;
        this.popup = filterPopup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                this.popup.dismiss();
                return;
        }
    }
}
