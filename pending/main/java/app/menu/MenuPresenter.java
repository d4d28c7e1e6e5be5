package app.menu;

import android.content.Context;

/**
 * Contract between a menu and the popup that presents it. MenuPopupBase makes the item and submenu
 * hooks no-ops.
 */
public interface MenuPresenter {

    boolean onSubMenuSelected(BadgeItemListener badgeItemListener);

    void flushPendingMenu();

    void initForMenu(Context context, EventBadgeClickListener eventBadgeClickListener);

    boolean onItemSelected(BadgeItemListener badgeItemListener);

    boolean updateMenuView();

    void setCallback(ConfirmDialogFragment confirmDialogFragment);

    boolean onSubMenuClicked(WrapperHolder wrapperHolder);

    void onCloseMenu(EventBadgeClickListener eventBadgeClickListener, boolean allMenusAreClosing);
}
