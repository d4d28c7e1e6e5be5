/*
 * Reacts to a popup being dismissed, and the type code decides what target is. Type 0 expects an
 * AudiobookFragment and refreshes its list; any other type expects a VolumnPopupWindow and clears
 * its binding.
 */
package app.audiobook.ui;

import android.widget.PopupWindow;

import com.bratatro.mooreader.setting.device.VolumnPopupWindow;

import logging.Logger;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int type;
    public final Object target;

    public PopupDismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.type) {
            case 0:
                // A target of any other class throws ClassCastException here.
                AudiobookFragment audiobookFragment = (AudiobookFragment) this.target;
                Logger.debug();
                audiobookFragment.refreshList();
                return;
            default:
                ((VolumnPopupWindow) this.target).binding = null;
                return;
        }
    }
}
