/*
 * Closes its AlertDialog on click and does nothing else. Every case of the switch, 0 through 28
 * and the default, ends in dialog.dismiss(), so the variant a caller passes does not change the
 * outcome.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;

/**
 * Handles the dialog's cancellation
 */
public final class DismissDialogClickListener implements View.OnClickListener {

        /**
         * Any int is accepted; values outside 0 to 28 fall through to the default branch.
         * BorrowDialogClickListener passes 0 to 4 for its cancel and close buttons.
         */
        public final int variant;
        /**
         * Must be non-null, since onClick calls dismiss() on it without a check.
         */
        public final AlertDialog dialog;

        public DismissDialogClickListener(AlertDialog dialog, int variant) {
            this.variant = variant;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // A second click after the dialog has closed calls dismiss() again; Android's
            // Dialog.dismiss() returns without effect when the dialog is not showing.
            switch (variant) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
            case 10:
                dialog.dismiss();
                break;
            case 11:
                dialog.dismiss();
                break;
            case 12:
                dialog.dismiss();
                break;
            case 13:
                dialog.dismiss();
                break;
            case 14:
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
            case 16:
                dialog.dismiss();
                break;
            // Cases 17 to 19 read MyBadgesActivity.STATE_CONTENT into a local before dismissing;
            // the value does not affect the dismissal.
            case 17: {
                int state = MyBadgesActivity.STATE_CONTENT;
                dialog.dismiss();
                break;
            }
            case 18: {
                int state = MyBadgesActivity.STATE_CONTENT;
                dialog.dismiss();
                break;
            }
            case 19: {
                int state = MyBadgesActivity.STATE_CONTENT;
                dialog.dismiss();
                break;
            }
            // Cases 20 to 28 and the default read MooBizUserCurrentBorrowActivity.DEFAULT_TAB the
            // same way, again without changing what the click does.
            case 20: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 21: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 22: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 23: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 24: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 25: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 26: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 27: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            case 28: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
                break;
            }
            default: {
                int tab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                dialog.dismiss();
            }
            }
        }
    }
