/*
 * Runs the tag shelf's toolbar actions from one listener class: the kind is fixed at construction,
 * and each tap on the view this listener is attached to runs that kind's branch against the
 * fragment it holds.
 */
package app.bookshelf3;

import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;

/**
 * The tag shelf's toolbar controls, by kind: 0 the system menu under the toolbar, 1 a new tag,
 * 2 the search over all shelves, 3 the sort options.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final TagFragment fragment;

    public DialogClickListener(TagFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The host activity is cast to LibraryBaseActivity, so the fragment must be
                // attached to such an activity when the tap arrives.
                SystemMenuPopupWindow menu = new SystemMenuPopupWindow((LibraryBaseActivity) fragment.getActivity(), null, BookshelfType.TAG, null, null);
                // Visibility is set before showAsDropDown, so the popup opens with its items
                // already adjusted.
                fragment.presenter.updateMenuVisibility(menu);
                menu.showAsDropDown((DropDownToolbar) fragment.views.emptyView);
                break;
            }
            case 1:
                ((LibraryActivity) fragment.getActivity()).showInputDialog(0, null, null);
                break;
            case 2:
                fragment.openAllBookshelfSearch();
                break;
            // Every kind other than 0, 1 and 2 lands here.
            default:
                fragment.presenter.updateSortingView();
                break;
        }
    }
}
