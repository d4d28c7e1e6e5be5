/*
 * Handles dialog buttons for many screens, picking a switch case by the integer code fixed at
 * construction. Within this document, the device-limit dialog uses code 7 and the edit-profile
 * cancel dialog uses code 8.
 */
package app.profile;

import android.content.DialogInterface;

import app.settings.ui.PasswordDialog;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cases 20 and 21 leave the dialog open; every other case dismisses it.
        switch (this.action) {
            // Codes 0 to 4 read CustomInitialSettingActivity.defaultValue before dismissing.
            // Reading a static field runs that class's static initialisation if it has not run
            // yet.
            case 0: {
                int value = CustomInitialSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                int value = CustomInitialSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                int value = CustomInitialSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 3: {
                int value = CustomInitialSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 4: {
                int value = CustomInitialSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            // Codes 5 and 6 dismiss without reading any static value.
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            // DeviceExceededClickListener passes code 7 as the negative button of its confirmation
            // dialog. Pressing that button closes the dialog and leaves the list selection as it
            // was.
            case 7:
                dialogInterface.dismiss();
                return;
            // Code 8 is the stay-on-page button of the edit-profile cancel dialog. Dismissing here
            // keeps the unsaved alias and picked image in the form.
            case 8:
                dialogInterface.dismiss();
                return;
            // Codes 9 and 10 read FeedbackActivity's static field, 11 to 14
            // ReaderSettingActivity's, 18 and 19 AppSettingActivity's, 22 and 23
            // RepairBookshelfActivity's, and 24 to 26 BookHighlightsActivity's. Each then
            // dismisses, as the plain cases do.
            case 9: {
                int value = FeedbackActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
            case 10: {
                int value = FeedbackActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
            case 11: {
                int value = ReaderSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 12: {
                int value = ReaderSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 13: {
                int value = ReaderSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 14: {
                int value = ReaderSettingActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 15:
                dialogInterface.dismiss();
                return;
            case 16:
                dialogInterface.dismiss();
                return;
            case 17:
                dialogInterface.dismiss();
                return;
            case 18: {
                int value = AppSettingActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            }
            case 19: {
                int value = AppSettingActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            }
            // Code 20 reads PasswordDialog.DEFAULT_MODE and returns with the dialog still showing,
            // so the dialog stays up until something else closes it.
            case 20: {
                int value = PasswordDialog.DEFAULT_MODE;
                return;
            }
            // Code 21 behaves the same way, reading RepairBookshelfActivity.DEFAULT_FLAG and
            // leaving the dialog open.
            case 21: {
                int value = RepairBookshelfActivity.DEFAULT_FLAG;
                return;
            }
            case 22: {
                int value = RepairBookshelfActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                return;
            }
            case 23: {
                int value = RepairBookshelfActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                return;
            }
            case 24: {
                int value = BookHighlightsActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            }
            case 25: {
                int value = BookHighlightsActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            }
            case 26: {
                int value = BookHighlightsActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            }
            case 27:
                dialogInterface.dismiss();
                return;
            case 28:
                dialogInterface.dismiss();
                return;
            // Any code outside 0 to 28, including a negative one, also just dismisses.
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
