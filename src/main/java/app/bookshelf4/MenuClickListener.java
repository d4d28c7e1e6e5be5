/*
 * Routes clicks on the bookshelf fragment's views by kind. Kind 0 opens the system menu popup,
 * kinds 1 to 3 hand off to the fragment or its presenter, and any other kind acts as a back press.
 * The popup wires two FilterListener instances: kind 0 toggles the style and kind 1 saves the fold
 * setting.
 */
package app.bookshelf4;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;

/** Listener implementations */
public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final MarathonBookshelfFragment target;

    public MenuClickListener(MarathonBookshelfFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        MarathonBookshelfFragment fragment;
        switch (kind) {
        case 0: {
            fragment = target;

            // The host activity must be a LibraryBaseActivity, since this cast and the one in the
            // default branch both fail otherwise.
            SystemMenuPopupWindow popupWindow = new SystemMenuPopupWindow(
                    (LibraryBaseActivity) fragment.getActivity(), null);
            popupWindow.setSwitchListener(new FilterListener(fragment, 0));

            View view = popupWindow.rootLayout;
            FilterListener filter = new FilterListener(fragment, 1);
            ((MooSwitch) view.findViewById(R.id.sw_folding_installment)).setOnSwitchClickListener(filter);
            popupWindow.showTermsItem();

            popupWindow.binding.foldSection.setVisibility(View.VISIBLE);
            fragment.presenter.updateMenuVisibility(popupWindow);

            SharedPreferences settings = (SharedPreferences) fragment.presenter.bookshelfSettingStore.value;
            // The switch is set to status 1 only when the stored value is true; otherwise it keeps
            // the state the popup gave it. The popup then drops down below the fragment's title
            // view.
            if (settings.getBoolean("fold_installment", false))
                ((MooSwitch) view.findViewById(R.id.sw_folding_installment)).setStatus(1);

            popupWindow.showAsDropDown((TextView) fragment.views.titleView);
            break;
        }
        case 1: {
            fragment = target;
            fragment.popBackToLibrary();
            break;
        }
        case 2: {
            fragment = target;
            fragment.presenter.refreshSettings();
            break;
        }
        case 3: {
            fragment = target;
            fragment.presenter.updateSortingView();
            break;
        }
        default: {
            fragment = target;
            ((LibraryBaseActivity) fragment.getActivity()).onBackPressed();
            break;
        }
    }
    }
}
