/*
 * Click listener bound to a BookshelfSearchPopup. Mode 0 dismisses the popup. Any other mode hands
 * the popup's setting to its filterListener with false, redraws the popup from that same setting
 * and shows the count again.
 */
package app.library.popup;

import android.view.View;

import app.remote.ReaderUtils;

public final class PopupClickListener implements View.OnClickListener {
    public final int mode; public final BookshelfSearchPopup popup;

    public PopupClickListener(BookshelfSearchPopup bookshelfSearchPopup, int mode) {
        this.mode = mode;
        this.popup = bookshelfSearchPopup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.popup.dismiss();
                return;
            default:
                BookshelfSearchPopup bookshelfSearchPopup = this.popup;
                // Applied to the fragment first, so the redraw below shows the setting that was
                // just handed over.
                bookshelfSearchPopup.filterListener.applyFilterSetting(bookshelfSearchPopup.bookshelfSetting, false);
                bookshelfSearchPopup.applySettings(bookshelfSearchPopup.bookshelfSetting);
                bookshelfSearchPopup.updateCount(ReaderUtils.countSettingsAndMagazineCategory(bookshelfSearchPopup.type, bookshelfSearchPopup.bookshelfSetting, null).first.intValue());
                return;
        }
    }
}
