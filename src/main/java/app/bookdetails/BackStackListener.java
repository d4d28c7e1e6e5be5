/*
 * Tracks the size of the activity's back stack and, when it shrinks, calls onResume on the
 * fragment now in the activity's main container. Each change compares the new entry count with the
 * count stored on the activity.
 */
package app.bookdetails;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final BookDetailsActivity activity;

    public BackStackListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        BookDetailsActivity activity = this.activity;
        // An entry was popped: resume the fragment that is visible again
        if (activity.getSupportFragmentManager().getBackStackEntryCount() < activity.backStackCount) {
            // The fragment is looked up by the activity's fixed container id, and if none is found
            // the resume is skipped.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(2131296874);
            if (fragment != null) {
                fragment.onResume();
            }
        }
        // The count is stored after every change, pushes included, so the next call compares
        // against the latest size. For example, going from 2 to 1 resumes the fragment, but going
        // from 1 to 2 does not.
        activity.backStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
    }
}
