/*
 * Runs cleanup when a dialog closes, choosing the work from the kind given at construction. Most
 * kinds drop a binding or dialog reference. A few act on the reader screen: kind 1 restores
 * selection state and may remove a drawn highlight, kind 8 replays a click on the fragment's
 * action layout, and kind 11 hands screen brightness back to the system.
 */
package app.dialog;

import app.library.popup.LocatorListener;
import app.library.popup.ReaderPopupDialog;

import app.sync.HighlightDrawer;

import app.reader.ui.PainterDialog;
import app.reader.ui.TextInputDialog;
import app.reader.ui.IntroDialog;
import app.reader.ui.MessageDialog;
import app.reader.ui.ReadingFinishedFragment;

import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import app.profile.UserFragment;

import app.settings.ui.PinEntryDialog;
import app.settings.ui.PasswordDialog;

import highlights.BookActionDialog;

/**
 * One listener class serves many dialogs. kind decides how target is cast and cleaned up, and a
 * kind that does not match the target's type throws ClassCastException. Most cases clear the
 * stored binding so a dismissed dialog keeps no views.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                ((JumpDialog) target).binding = null;
                break;
            }
            case 1: {
                ReaderPopupDialog popupDialog = (ReaderPopupDialog) target;
                // The popup's activity must be both a LocatorListener and a ReaderActivity, or one
                // of these casts throws.
                LocatorListener listener = (LocatorListener) popupDialog.activity;
                ReaderActivity activity = (ReaderActivity) listener;
                popupDialog.dismiss();
                // Action mode is flagged active again. The current highlight is removed from the
                // web view only when no pending anchor exists.
                activity.isActionModeActive = true;
                if (activity.pendingAnchor == null) {
                    HighlightDrawer.removeHighlight(activity.webView, activity.currentHighlight);
                }
                break;
            }
            case 2: {
                ((ReaderPopupDialog) target).binding = null;
                break;
            }
            case 3: {
                ((IntroDialog) target).binding = null;
                break;
            }
            case 4: {
                ((MessageDialog) target).binding = null;
                break;
            }
            case 5: {
                ((PainterDialog) target).binding = null;
                break;
            }
            case 6: {
                ((TextInputDialog) target).binding = null;
                break;
            }
            // Clears the activity's open-dialog reference so the activity no longer points at the
            // closed dialog.
            case 7: {
                ((ReaderActivity.WebAppInterface) target).activity.activeDialog = null;
                break;
            }
            // Dismissing counts as tapping the action layout: callOnClick runs whatever listener
            // is set on it. The fragment's binding must still be present.
            case 8: {
                ReadingFinishedFragment fragment = (ReadingFinishedFragment) target;
                ((LinearLayout) fragment.binding.actionLayout).callOnClick();
                break;
            }
            // Kinds 3, 9 and 10 all clear an IntroDialog binding.
            case 9: {
                ((IntroDialog) target).binding = null;
                break;
            }
            case 10: {
                ((IntroDialog) target).binding = null;
                break;
            }
            // Restores system brightness on dismiss. Any failure, such as getActivity returning
            // null once the fragment is detached, is printed and ignored.
            case 11: {
                UserFragment fragment = (UserFragment) target;
                try {
                    WindowManager.LayoutParams lp = ((LibraryBaseActivity) fragment.getActivity()).getWindow().getAttributes();
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    ((LibraryBaseActivity) fragment.getActivity()).getWindow().setAttributes(lp);
                } catch (Exception x) {
                    x.printStackTrace();
                }
                break;
            }
            case 12: {
                ((PinEntryDialog) target).binding = null;
                break;
            }
            case 13: {
                ((PasswordDialog) target).binding = null;
                break;
            }
            // Kind 14 and every value not listed above land here and clear the BookActionDialog's
            // dialog reference.
            default: {
                ((BookActionDialog) target).dialog = null;
            }
        }
    }
}
