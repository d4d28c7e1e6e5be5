/*
 * Confirms a reading-state change that DialogChoiceListener put behind a warning dialog: it
 * applies the stored list position and then notifies the fragment's presenter.
 */
package app.bookdetail;

import android.content.DialogInterface;

public final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    public final BookManagementFragment fragment;
    public final int position;

    public ChoiceConfirmListener(BookManagementFragment bookManagementFragment, int position) {
        this.fragment = bookManagementFragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Uses the position captured from the state list, not which, because which here identifies
        // the dialog button that was pressed.
        int position = this.position;
        BookManagementFragment bookManagementFragment = this.fragment;
        bookManagementFragment.setReadingState(position);
        // Presenter is held as Object and cast only when non-null, so any presenter assigned to
        // the fragment must implement ActionCallback.
        Object presenter = bookManagementFragment.presenter;
        if (presenter != null) {
            ((ActionCallback) presenter).onConfirm();
        }
    }
}
