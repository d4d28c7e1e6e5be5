/*
 * Handles the two clicks of the reviews screen, chosen by mode: 0 retries loading from the start,
 * and any other value acts as back navigation.
 */
package library.reviews;

import android.app.Activity;
import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class FragmentClickListener implements View.OnClickListener {

    public final int mode;
    public final AllReviewsFragment fragment;

    public FragmentClickListener(AllReviewsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AllReviewsFragment allReviewsFragment = this.fragment;
        switch (mode) {
            default:
                // Back pops the fragment back stack when it has entries. Otherwise it sets
                // RESULT_CANCELED and finishes the host, which must be a LibraryBaseActivity.
                // Without a fragment manager, nothing happens.
                if (allReviewsFragment.getFragmentManager() != null) {
                    if (allReviewsFragment.getFragmentManager().getBackStackEntryCount() > 0) {
                        allReviewsFragment.getFragmentManager().popBackStack();
                        return;
                    } else {
                        ((LibraryBaseActivity) allReviewsFragment.getActivity()).setResult(Activity.RESULT_CANCELED);
                        ((LibraryBaseActivity) allReviewsFragment.getActivity()).finish();
                        return;
                    }
                }
                return;
            case 0:
                ReviewListViewModel viewModel = allReviewsFragment.viewModel;
                // bookId is copied again before reloading, so the retry uses the fragment's
                // current value.
                viewModel.bookId = allReviewsFragment.bookId;
                viewModel.loadReviews(0);
                return;
        }
    }
}
