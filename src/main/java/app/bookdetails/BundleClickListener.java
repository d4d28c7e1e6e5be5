/*
 * Reacts to a click on a bundle entry: variant 0 opens the filtered book list for the bundle, and
 * any other value pushes a new BookDetailsFragment for it. The bundle's id and title are copied
 * into a fresh MooBookItem so the details screen can treat the bundle like a book.
 */
package app.bookdetails;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooservice.model.v3.BratatroBundle;

import helpers.FragmentTransactions;

public final class BundleClickListener implements View.OnClickListener {

    public final int variant;
    public final BookDetailsFragment fragment;
    public final BratatroBundle bundle;

    public BundleClickListener(BookDetailsFragment fragment, BratatroBundle bundle, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.bundle = bundle;
    }

    /**
     * Show filter; otherwise show BookDetailsFragment.
     */
    @Override
    public void onClick(View v) {
        switch (variant) {
        case 0:
            // The filter is built from the bundle id and title plus the fixed type string
            // "bundles".
            fragment.showFilter(new BookFilter(bundle.id(), bundle.getTitle(), "bundles"));
            break;
        default:
            // With no fragment manager the click does nothing, and a logged-out user only sees a
            // toast.
            if (fragment.getFragmentManager() != null) {

                if (!fragment.isLoggedIn()) {
                    fragment.showToast();
                } else {
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    MooBookItem book = new MooBookItem();
                    book.bookId = bundle.id();
                    book.bookTitle = bundle.getTitle();
                    FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager, fragmentManager);
                    // add() keeps the current details fragment under the new one, and
                    // addToBackStack lets the back button pop back to it.
                    transaction.add(fragment.containerId, BookDetailsFragment.newInstance(book, false, 0), "D");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
            break;
        }
    }
}
