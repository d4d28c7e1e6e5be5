/*
 * Click handler shared by several controls of a group content fragment, with the action code
 * picking the behaviour. Action 0 builds a system menu popup for the presenter's item type, wires
 * its listeners, lets the presenter adjust it and shows it under the menu icon. Actions 1 to 4 go
 * back, open the user tab, pop back to the library or refresh the presenter's settings. Any other
 * code updates the sorting view.
 */
package app.library.groupcontent;

import app.library.popup.SystemMenuClickListener;

import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

import logging.Logger2;

public final class GroupContentMenuListener implements View.OnClickListener {

    public final int action;
    public final GroupContentFragment fragment;

    public GroupContentMenuListener(GroupContentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Any exception raised while building or showing the menu is printed and
                // swallowed, so the click shows no popup instead of crashing.
                try {
                    SystemMenuPopupWindow menu = null;
                    // The popup's bookshelf type follows the presenter's item type; only the
                    // magazine and installment types construct a menu.
                    if (fragment.presenter.itemType == BookItemViewModel$BookshelfItemType.MAGAZINE) {
                        menu = new SystemMenuPopupWindow((LibraryBaseActivity) fragment.getActivity(), null, BookshelfType.MAGAZINE, fragment.presenter.sourceId, fragment.presenter.searchKeyword);
                        menu.bookshelfType = BookshelfType.MAGAZINE;
                    } else if (fragment.presenter.itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT) {
                        menu = new SystemMenuPopupWindow((LibraryBaseActivity) fragment.getActivity(), null, BookshelfType.INSTALLMENT, fragment.presenter.sourceId, fragment.presenter.searchKeyword);
                        menu.bookshelfType = BookshelfType.INSTALLMENT;
                    }

                    menu.userId = fragment.presenter.sourceId;
                    // A GroupContentObserver becomes the switch listener; its onPositionSelected
                    // toggles the presenter's style whatever its action code.
                    menu.setSwitchListener(new GroupContentObserver(fragment, 2));

                    // The branch depends on the declaration order of BookshelfType, so reordering
                    // its constants changes which branch runs. Ordinal 7 shows all periods.
                    // Ordinal 9 shows the third icon, hides the result list and wires that icon to
                    // action 7.
                    int ordinal = menu.bookshelfType.ordinal();
                    if (ordinal == 7) {
                        menu.showAllPeriods();
                    } else if (ordinal == 9) {
                        Logger2.debug();
                        ((SystemMenuItem) menu.binding.iconThird).setVisibility(View.VISIBLE);
                        ((SystemMenuItem) menu.binding.resultList).setVisibility(View.GONE);
                        ((SystemMenuItem) menu.binding.iconThird).setOnClickListener(new SystemMenuClickListener(menu, 7));
                    }

                    // Runs before showAsDropDown so the popup appears with its item visibility
                    // already set.
                    fragment.presenter.updateMenuVisibility(menu);
                    menu.showAsDropDown(fragment.binding.menuIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                ((LibraryBaseActivity) fragment.getActivity()).onBackPressed();
                return;
            case 2:
                ((LibraryActivity) (LibraryBaseActivity) fragment.getActivity()).openUserTabIfLoggedIn();
                return;
            case 3:
                fragment.popBackToLibrary();
                return;
            case 4:
                fragment.presenter.refreshSettings();
                return;
            default:
                fragment.presenter.updateSortingView();
                return;
        }
    }
}
