/*
 * Callbacks for a batch-selection menu: one when its popup and bar are shown, and one when the
 * batch is cancelled.
 */
package app.bookshelf6;

import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.widget.BatchBar;

public interface BatchMenuListener {
    void onMenuShown(SystemMenuPopupWindow menuPopup, BatchBar drawerBar);

    void onBatchCancelled();
}
