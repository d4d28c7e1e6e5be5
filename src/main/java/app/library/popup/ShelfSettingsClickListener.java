/*
 * Click handler for the bookshelf filter popup: action 0 closes it, and any other action reapplies
 * the popup's current setting.
 */
package app.library.popup;

import android.view.View;

import app.remote.ReaderUtils;

public final class ShelfSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final BookshelfFilterPopup popup;

    public ShelfSettingsClickListener(BookshelfFilterPopup window, int id) {
        this.action = id;
        this.popup = window;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                popup.dismiss();
                break;
            default:
                // The presenter is told with isApplied false. The popup then redraws from the same
                // setting and shows the first value of the count pair as the result count.
                popup.presenter.applySetting(popup.setting, false);
                popup.applySetting(popup.setting);
                popup.setResultCount(ReaderUtils.countSettingsAndCategory(popup.setting, null, null).first);
                break;
        }
    }
}
