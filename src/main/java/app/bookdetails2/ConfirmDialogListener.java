/*
 * Handles a button of a confirmation dialog for the book details fragment. Mode 0 dismisses the
 * dialog and passes the key IS_ADULT with true to putBoolean on the session's SharedPreferences.
 * Any other mode dismisses the dialog and closes the host activity with RESULT_CANCELED.
 */
package app.bookdetails2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsPresenter;

import helpers.FragmentTransactions;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final UnlimitedBookDetailsFragment fragment;

    public ConfirmDialogListener(UnlimitedBookDetailsFragment unlimitedBookDetailsFragment, int mode) {
        this.mode = mode;
        this.fragment = unlimitedBookDetailsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int currentMode = this.mode;
        UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = this.fragment;
        unlimitedBookDetailsFragment.getClass();
        switch (currentMode) {
            case 0:
                dialog.dismiss();
                UnlimitedBookDetailsPresenter presenter = unlimitedBookDetailsFragment.presenter;
                FragmentTransactions.putBoolean((SharedPreferences) presenter.sessionHolder.preferenceStore.value, "IS_ADULT", true);
                presenter.fragment.getClass();
                return;
            default:
                // The result is set before finish, so the caller receives RESULT_CANCELED. The
                // host must be a LibraryBaseActivity or the cast throws.
                dialog.dismiss();
                ((LibraryBaseActivity) unlimitedBookDetailsFragment.getActivity()).setResult(Activity.RESULT_CANCELED);
                ((LibraryBaseActivity) unlimitedBookDetailsFragment.getActivity()).finish();
                return;
        }
    }
}
