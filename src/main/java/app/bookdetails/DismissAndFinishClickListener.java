/*
 * Closes a dialog and then finishes the host activity with result code 70216; both variants run
 * the same steps.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;

import logging.Logger2;

public final class DismissAndFinishClickListener implements View.OnClickListener {

    public final int variant;
    public final BookDetailsFragment fragment;
    public final AlertDialog dialog;

    public DismissAndFinishClickListener(BookDetailsFragment fragment, AlertDialog dialog, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (variant) {
        case 0:
            Logger2.debug();

            // Dismiss runs before setResult and finish, and setResult must come before finish for
            // the code to reach the caller.
            try {
                this.dialog.dismiss();

                ((LibraryBaseActivity) fragment.getActivity()).setResult(70216);

                ((LibraryBaseActivity) fragment.getActivity()).finish();
            } catch (Exception exception) {
                // An exception from any of these steps is caught and logged; the steps after the
                // one that threw do not run, and nothing is rethrown.
                exception.getMessage();
                Logger2.debug();
            }
            break;
        default:
            Logger2.debug();

            try {
                this.dialog.dismiss();

                ((LibraryBaseActivity) fragment.getActivity()).setResult(70216);

                ((LibraryBaseActivity) fragment.getActivity()).finish();
            } catch (Exception exception2) {
                exception2.getMessage();
                Logger2.debug();
            }
        }
    }
}
