/*
 * Handles the fragment's toolbar and list buttons, with the type code chosen in onViewCreated
 * selecting the action. Types 0 to 4 serve the second and third icons, the header button and the
 * two sort lists, and every other type, used for the filter bar's confirm button, pops back to the
 * library.
 */
package app.audiobook.ui;

import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int type;
    public final AudiobookFragment fragment;

    public ToolbarClickListener(AudiobookFragment audiobookFragment, int type) {
        this.type = type;
        this.fragment = audiobookFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AudiobookFragment audiobookFragment = this.fragment;
                // Builds a fresh system menu with BookshelfResultHandler type 2 as its switch
                // listener, lets the presenter set which items are visible, then drops it below
                // the toolbar.
                SystemMenuPopupWindow systemMenuPopupWindow = new SystemMenuPopupWindow((LibraryBaseActivity) audiobookFragment.getActivity(), null);
                systemMenuPopupWindow.setSwitchListener(new BookshelfResultHandler(audiobookFragment, 2));
                systemMenuPopupWindow.showTermsItem();
                audiobookFragment.presenter.updateMenuVisibility(systemMenuPopupWindow);
                systemMenuPopupWindow.showAsDropDown(audiobookFragment.dropDownToolbar);
                return;
            case 1:
                this.fragment.openAllBookshelfSearch();
                return;
            case 2:
                ((LibraryActivity) this.fragment.getActivity()).openUserTabIfLoggedIn();
                return;
            case 3:
                // Type 3 is bound to sort list one.
                this.fragment.presenter.refreshSettings();
                return;
            case 4:
                // Type 4 is bound to sort list two.
                this.fragment.presenter.updateSortingView();
                return;
            default:
                this.fragment.popBackToLibrary();
                return;
        }
    }
}
