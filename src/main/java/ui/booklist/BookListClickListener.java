/*
 * Click handler for the book list screen; actionId picks the behaviour. Action 0 asks the
 * fragment's view model to reload the current filter page, and any other value acts as back
 * navigation, popping the fragment back stack or, when that is empty, closing the host activity.
 */
package ui.booklist;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class BookListClickListener implements View.OnClickListener {
    public final int actionId;
    public final BookListFragment fragment;

    public BookListClickListener(BookListFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BookListFragment frag = fragment;
        switch (actionId) {
            case 0: {
                frag.viewModel.loadPageByType(frag.filterType, frag.seedTag);
                return;
            }
            default: {
                FragmentManager mgr = frag.getFragmentManager();
                int backStackCount = mgr.getBackStackEntryCount();
                // An empty back stack leaves nothing to pop, so the host activity is closed
                // instead. setResult must come before finish for the caller to receive
                // RESULT_CANCELED.
                if (backStackCount > 0) {
                    mgr.popBackStack();
                    return;
                } else {
                    FragmentActivity activity = frag.getActivity();
                    ((LibraryBaseActivity) activity).setResult(Activity.RESULT_CANCELED);
                    FragmentActivity activity2 = frag.getActivity();
                    ((LibraryBaseActivity) activity2).finish();
                    return;
                }
            }
        }
    }
}
