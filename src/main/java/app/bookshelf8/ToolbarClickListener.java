/*
 * Routes clicks on the bookshelf fragment's controls to fragment or presenter actions. kind
 * identifies the control and is set where onViewCreated attaches each listener.
 */
package app.bookshelf8;

import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;

public final class ToolbarClickListener implements View.OnClickListener {

    public final IntegratedBookshelfFragment fragment;
    public final int kind;

    public ToolbarClickListener(IntegratedBookshelfFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 is the back icon, 1 the filter bar action button, 2 the settings layout, 3 the sorting
        // layout, 4 the toolbar menu action, and 5 the extra menu's search action. Any other kind
        // (6, the relative button) opens the user tab.
        switch (kind) {
            case 0:
                fragment.getParentFragmentManager().popBackStack();
                break;
            case 1:
                fragment.popBackToLibrary();
                break;
            case 2:
                fragment.presenter.refreshSettings();
                break;
            case 3:
                fragment.presenter.updateSortingView();
                break;
            case 4:
                // Builds the system menu, routes its switch to ResultObserver kind 0, lets the
                // presenter set which items are visible, and shows it as a drop-down from the
                // toolbar.
                IntegratedBookshelfFragment integratedBookshelfFragment = fragment;
                SystemMenuPopupWindow popupWindow = new SystemMenuPopupWindow((LibraryBaseActivity) integratedBookshelfFragment.getActivity(), null);
                popupWindow.setSwitchListener(new ResultObserver(integratedBookshelfFragment, 0));
                integratedBookshelfFragment.presenter.updateMenuVisibility(popupWindow);
                popupWindow.showTermsItem();
                popupWindow.showAsDropDown(integratedBookshelfFragment.dropDownToolbar);
                break;
            case 5:
                fragment.openAllBookshelfSearch();
                break;
            default:
                ((LibraryActivity) fragment.getActivity()).openUserTabIfLoggedIn();
                return;
        }
    }
}
