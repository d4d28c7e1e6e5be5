/*
 * Handles clicks on store header controls, with the action code fixed at construction choosing the
 * behaviour. Code 0 puts the fragment in state 2 and reloads its data. Any other code opens a new
 * search screen through the hosting library activity.
 */
package app.notification;

import store.StoreFragment;
import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;

public final class HeaderClickListener implements View.OnClickListener {
    public final int action;
    public final StoreFragment owner;

    public HeaderClickListener(StoreFragment storeFragment, int action) {
        this.action = action;
        this.owner = storeFragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.action)
        {
            case 0:
                this.owner.showState(2);
                this.owner.loadData();
                return;
            default:
                SearchFragment searchFragment = new SearchFragment();
                // The cast assumes the store fragment is hosted by a LibraryActivity.
                LibraryActivity activity = (LibraryActivity) this.owner.getActivity();
                activity.showFragment(searchFragment, "SearchFragment");
                return;
        }
    }
}
