package app.bookdetails;

import android.view.View;


import com.google.android.material.snackbar.Snackbar;

/**
 * Every variant ends in the same navigator.dismiss() call, so the variant value does not change
 * where a click leads.
 */
public final class RecordsNavigationClickListener implements View.OnClickListener {

    public final int variant;
    public final Snackbar navigator;

    public RecordsNavigationClickListener(Snackbar navigator, int variant) {
        this.variant = variant;
        this.navigator = navigator;
    }

    @Override
    public void onClick(View v) {
        switch (variant) {
        case 0:
            this.navigator.dismiss();
            break;
        case 1: {
            this.navigator.dismiss();
            break;
        }
        default: {
            this.navigator.dismiss();
        }
        }
    }
}
