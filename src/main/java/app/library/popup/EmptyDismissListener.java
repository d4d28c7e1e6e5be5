/*
 * Supplies a PopupWindow dismiss listener that ignores the event.
 */
package app.library.popup;

import android.widget.PopupWindow;

public final class EmptyDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
    }

    // このメソッドはPopupWindowのdismissイベントを処理するための空のメソッドです
}
