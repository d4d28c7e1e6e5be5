/*
 * Opens a full list screen over the book details fragment when the footer is clicked. Mode 0 adds
 * a MelvaZoFragment with the book id and a cover URL, and any other mode adds an
 * AllReviewsFragment. Both read the first element of the stored list for the cover, so the list
 * must be non-empty and hold HighlightData in mode 0 or ReviewVO otherwise.
 */
package app.bookdetails2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.melvazo.MelvaZoFragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;

import library.reviews.AllReviewsFragment;

import model.HighlightData;

import helpers.FragmentTransactions;

import java.util.List;

public final class ListClickListener implements View.OnClickListener {
    public final int mode;
    public final UnlimitedBookDetailsFragment fragment;
    public final List items;

    public ListClickListener(UnlimitedBookDetailsFragment unlimitedBookDetailsFragment, List list, int mode) {
        this.mode = mode;
        this.fragment = unlimitedBookDetailsFragment;
        this.items = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        List list = this.items;
        UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = this.fragment;
        switch (currentMode) {
            case 0:
                // When getFragmentManager returns null the click does nothing.
                if (unlimitedBookDetailsFragment.getFragmentManager() != null) {
                    FragmentManager fragmentManager = unlimitedBookDetailsFragment.getFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransactionE = FragmentTransactions.beginTransaction(fragmentManager, fragmentManager);
                    String bookId = unlimitedBookDetailsFragment.bookItem.bookId;
                    String bookCover = ((HighlightData) list.get(0)).bookCover;
                    Fragment melvaZoFragment = new MelvaZoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("BOOK_ID", bookId);
                    bundle.putString("BOOK_COVER_URL", bookCover);
                    melvaZoFragment.setArguments(bundle);
                    // add, rather than replace, keeps the details fragment in the container under
                    // the new one. addToBackStack lets Back remove it, and tag "g" identifies it
                    // in the manager.
                    fragmentTransactionE.add(R.id.container, melvaZoFragment, "g");
                    fragmentTransactionE.addToBackStack(null);
                    fragmentTransactionE.commit();
                }
                break;
            default:
                if (unlimitedBookDetailsFragment.getFragmentManager() != null) {
                    FragmentManager fragmentManager2 = unlimitedBookDetailsFragment.getFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransactionE2 = FragmentTransactions.beginTransaction(fragmentManager2, fragmentManager2);
                    // Tag "d". The cast requires the list's first element to be a ReviewVO, and
                    // the title comes from the presenter's bookInfo.
                    fragmentTransactionE2.add(R.id.container, AllReviewsFragment.newInstance(unlimitedBookDetailsFragment.bookItem, ((ReviewVO) list.get(0)).cover, unlimitedBookDetailsFragment.presenter.bookInfo.title), "d");
                    fragmentTransactionE2.addToBackStack(null);
                    fragmentTransactionE2.commit();
                }
                break;
        }
    }
}
