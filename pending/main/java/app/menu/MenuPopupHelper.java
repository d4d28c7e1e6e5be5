package app.menu;

import views.ResultWrapper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.R;

import java.util.WeakHashMap;

/**
 * Builds one popup for a given anchor and menu on demand, and forwards show and dismiss requests
 * to it.
 */
public class MenuPopupHelper {
    public View anchorView;
    public final Context context;
    public boolean forceShowIcon;
    public int gravity = 8388611;
    public final EventBadgeClickListener menu;
    public PopupWindow.OnDismissListener onDismissListener;
    public final boolean overflowOnly;
    public MenuPopupBase popup;
    public final int popupMaxWidth;
    public ConfirmDialogFragment presenterCallback;
    public final ShelfLoader internalOnDismissListener = new ShelfLoader(this);

    public MenuPopupHelper(Context context, EventBadgeClickListener menu, View anchorView, boolean overflowOnly, int popupMaxWidth, int reserved) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupMaxWidth = popupMaxWidth;
    }

    /**
     * The popup is built on the first call and then cached. Settings are copied only at that
     * moment, so later changes to gravity, forceShowIcon or presenterCallback take effect only
     * after dismiss clears the cache.
     */
    public final MenuPopupBase getPopup() {
        MenuPopupBase menuPopup;
        if (this.popup == null) {
            WindowManager windowManager = (WindowManager) this.context.getSystemService("window");
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            DisplayCompat.getRealSize(defaultDisplay, point);
            Context context = this.context;
            // If the smaller side of the real display size is below the cascading minimum, an
            // ActivityHolder popup is used. Otherwise submenus cascade.
            if (Math.min(point.x, point.y) < context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                menuPopup = new ActivityHolder(this.context, this.menu, this.anchorView, this.popupMaxWidth, this.overflowOnly);
            } else {
                menuPopup = new CascadingMenuPopup(this.context, this.anchorView, this.popupMaxWidth, this.overflowOnly);
            }
            menuPopup.setMenu(this.menu);
            menuPopup.setOnDismissListener(this.internalOnDismissListener);
            menuPopup.setAnchorView(this.anchorView);
            menuPopup.setCallback(this.presenterCallback);
            menuPopup.setForceShowIcon(this.forceShowIcon);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
        }
        return this.popup;
    }

    public final boolean isShowing() {
        MenuPopupBase menuPopupBase = this.popup;
        return menuPopupBase != null && menuPopupBase.isShowing();
    }

    /**
     * Dropping the popup makes the next getPopup call build a new one with the current settings.
     */
    public void dismiss() {
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Offsets and epicenter are set only when hasEpicenter is true. Otherwise the popup keeps
     * whatever offsets it already had.
     */
    public final void showAt(int x, int y, boolean hasEpicenter, boolean horizontalOffsetFromAnchor) {
        MenuPopupBase popup = getPopup();
        popup.setHorizontalOffsetFromAnchor(horizontalOffsetFromAnchor);
        if (hasEpicenter) {
            int gravity = this.gravity;
            View anchorView = this.anchorView;
            WeakHashMap weakHashMap = ResultWrapper.weakCache;
            // Gravity is resolved against the layout direction, mask 7 keeps the horizontal part,
            // and 5 means right. In that case x is shifted by the anchor width. For example, x=300
            // with a 120px anchor becomes 180.
            if ((Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection()) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // Half of a 48dp square centred on the touch point
            int halfSize = (int) ((this.context.getResources().getDisplayMetrics().density * 48.0f) / 2.0f);
            // The shifted x is used here. At density 2.0, halfSize is 48, so the rect spans from
            // x-48 to x+48.
            popup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        popup.show();
    }
}
