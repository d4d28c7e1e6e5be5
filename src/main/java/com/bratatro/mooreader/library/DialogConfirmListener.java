/*
 * Handles a dialog button with one of two actions, chosen by mode. Mode 0 treats the target as an
 * EditText and hides its soft keyboard. Any other mode treats the target as a LibraryActivity and
 * calls deleteDeviceAndReload. The target must match the mode, or the cast throws
 * ClassCastException.
 */
package com.bratatro.mooreader.library;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import app.library.ViewClickListener;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Typed as KeyEvent.Callback so the same field can hold either a view or an activity.
     */
    public final KeyEvent.Callback target;

    public DialogConfirmListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        KeyEvent.Callback callback = this.target;
        switch (i2) {
            case 0:
                EditText editText = (EditText) callback;
                int i3 = LibraryActivity.DEFAULT_INDEX;
                ViewClickListener.hideKeyboard(editText);
                return;
            default:
                LibraryActivity libraryActivity = (LibraryActivity) callback;
                int i4 = LibraryActivity.DEFAULT_INDEX;
                libraryActivity.deleteDeviceAndReload();
        }
    }
}
