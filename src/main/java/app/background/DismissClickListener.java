/*
 * Serves as a shared button listener for dialogs whose buttons need nothing beyond closing.
 * onClick switches on the action number fixed at construction. Most values, and every value
 * without a case, just dismiss the dialog; 7 and 27 do nothing. Action 9 hands the click to a
 * static handler on ReaderActivity.WebAppInterface.
 */
package app.background;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * Dialog click listener whose cases mostly just dismiss the dialog, selected by {@code action}.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Chosen by the caller with no range check. Negative or large values reach the default branch
     * and dismiss.
     */
    public final int action;

    public DismissClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is read only by action 9, which passes it on unchanged.
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                {
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    dialog.dismiss();
                    return;
                }
            case 4:
                {
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    dialog.dismiss();
                    return;
                }
            case 5:
                {
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    dialog.dismiss();
                    return;
                }
            case 6:
                {
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    dialog.dismiss();
                    return;
                }
            // Reads and changes nothing and does not dismiss, so this listener's own code leaves
            // the dialog open.
            case 7:
                {
                    int defaultValue = ReaderActivity.UNSET_STATE;
                    return;
                }
            case 8:
                dialog.dismiss();
                return;
            case 9:
                // This branch never calls dismiss itself, so whether the dialog closes depends on
                // the static handler it forwards dialog and which to.
                ReaderActivity.WebAppInterface.onErrorDialogClick(dialog, which);
                return;
            case 10:
                dialog.dismiss();
                return;
            case 11:
                dialog.dismiss();
                return;
            case 12:
                dialog.dismiss();
                return;
            case 13:
                dialog.dismiss();
                return;
            case 14:
                dialog.dismiss();
                return;
            case 15:
                dialog.dismiss();
                return;
            case 16:
                dialog.dismiss();
                return;
            case 17:
                dialog.dismiss();
                return;
            case 18:
                dialog.dismiss();
                return;
            case 19:
                dialog.dismiss();
                return;
            case 20:
                dialog.dismiss();
                return;
            case 21:
                dialog.dismiss();
                return;
            case 22:
                dialog.dismiss();
                return;
            case 23:
                dialog.dismiss();
                return;
            case 24:
                {
                    int defaultValue = LibraryActivity.DEFAULT_INDEX;
                    dialog.dismiss();
                    return;
                }
            case 25:
                {
                    int defaultValue = LibraryActivity.DEFAULT_INDEX;
                    dialog.dismiss();
                    return;
                }
            case 26:
                {
                    int defaultValue = LibraryActivity.DEFAULT_INDEX;
                    dialog.dismiss();
                    return;
                }
            // Like action 7, this branch returns without dismissing the dialog.
            case 27:
                {
                    int defaultValue = LibraryActivity.DEFAULT_INDEX;
                    return;
                }
            case 28:
                {
                    int defaultValue = LibraryActivity.DEFAULT_INDEX;
                    dialog.dismiss();
                    return;
                }
            // Covers values outside 0 to 28 and gives them the same dismiss as most listed cases.
            default:
                dialog.dismiss();
                return;
        }
    }
}
