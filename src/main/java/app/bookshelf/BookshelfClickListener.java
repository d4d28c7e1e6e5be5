/*
 * Handles clicks on the bookshelf screen's controls, and the action number given at construction
 * fixes what a click does. Action 0 builds a system menu popup and attaches BookshelfCallback
 * instances to its switches and header. It then adjusts the popup's items for the fragment's
 * bookshelf type, lets the presenter adjust visibility, restores the fold switch from stored
 * settings and shows the popup under the drop-down toolbar. Actions 1 to 6 each forward to one
 * method of the fragment, its activity or its presenter, and any other number refreshes the
 * bookshelf.
 */
package app.bookshelf;

import app.library.popup.SystemMenuClickListener;

import android.content.SharedPreferences;
import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

public final class BookshelfClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; it is final, so one listener instance always does the same
     * thing.
     */
    public final int action;
    public final BratatroBooksFragment fragment;

    public BookshelfClickListener(BratatroBooksFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                BookshelfCallback systemMenuCallback;

                // The host activity is cast to LibraryBaseActivity, which throws
                // ClassCastException if the fragment sits in another kind of activity.
                SystemMenuPopupWindow systemMenuPopupWindow = new SystemMenuPopupWindow(
                        (com.bratatro.mooreader.library.LibraryBaseActivity) fragment.getActivity(),
                        null);

                // Callback mode 0 goes to the popup's switch listener and mode 1 to the switch
                // found by id in the popup's root layout; the same id is looked up again below to
                // restore that switch's state.
                systemMenuPopupWindow.setSwitchListener(new BookshelfCallback(fragment, 0));
                systemMenuCallback = new BookshelfCallback(fragment, 1);

                ((MooSwitch)systemMenuPopupWindow.rootLayout.findViewById(2131298247))
                        .setOnSwitchClickListener(systemMenuCallback);

                BratatroBooksFragment fragment1 = fragment;
                BookshelfType bookshelfType = fragment1.bookshelfType;

                // BRATATRO shows the terms and bratatro items. DEVICE_STORAGE hides the storage and
                // device items (8 is View.GONE), shows folder and share (0 is View.VISIBLE), and
                // sets its own header callback.
                if (bookshelfType == BookshelfType.BRATATRO) {
                    systemMenuPopupWindow.showTermsItem();

                    systemMenuPopupWindow.binding.foldSection.setVisibility(View.VISIBLE);

                } else if (bookshelfType == BookshelfType.DEVICE_STORAGE) {
                    systemMenuPopupWindow.binding.firstMenuItem.setVisibility(View.GONE);
                    systemMenuPopupWindow.binding.secondMenuItem.setVisibility(View.GONE);
                    systemMenuPopupWindow.binding.thirdMenuItem.setVisibility(View.VISIBLE);
                    systemMenuPopupWindow.binding.fifthMenuItem.setVisibility(View.VISIBLE);

                    systemMenuPopupWindow.binding.fifthMenuItem.setOnClickListener(new SystemMenuClickListener(systemMenuPopupWindow, 8));
                    systemMenuPopupWindow.header = new BookshelfCallback(fragment1, 2);
                }

                // Called after the type-specific changes, so any visibility the presenter sets is
                // applied on top of them.
                fragment1.presenter.updateMenuVisibility(systemMenuPopupWindow);
                // The fold_installment setting defaults to false; only a stored true sets the
                // switch to status 1, otherwise it keeps the state the popup gave it.
                if (((SharedPreferences)fragment1.presenter.bookshelfSettingStore.value)
                        .getBoolean("fold_installment", false)) {
                    ((MooSwitch)systemMenuPopupWindow.rootLayout
                            .findViewById(2131298247))
                            .setStatus(1);
                }

                // Shown only after all wiring and visibility changes are done, anchored below the
                // fragment's drop-down toolbar.
                systemMenuPopupWindow.showAsDropDown((DropDownToolbar)fragment1.binding.dropDownToolbar);
                break;
            case 1:
                fragment.openAllBookshelfSearch();
                break;
            // The activity cast throws ClassCastException unless the host is a LibraryActivity.
            case 2:
                ((LibraryActivity)fragment.getActivity()).openUserTabIfLoggedIn();
                break;
            case 3:
                fragment.openFilePicker();
                break;
            case 4:
                fragment.popBackToLibrary();
                break;
            case 5:
                fragment.presenter.refreshSettings();
                break;
            case 6:
                fragment.presenter.updateSortingView();
                break;
            default:
                fragment.presenter.refreshBookshelf();
                break;
        }
    }

}
