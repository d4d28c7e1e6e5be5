/*
 * Handles the detail screen's two buttons, choosing the behaviour by the index fixed at
 * construction.
 */
package app.bookdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

/** Case 0 opens the store's book details, any other case goes back. */
public final class NavigationClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final BookDetailFragment fragment;

    public NavigationClickListener(BookDetailFragment bookDetailFragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = bookDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                BookDetailFragment bookDetailFragment = this.fragment;
                bookDetailFragment.getClass();
                // The book is passed whole as a serializable extra under "book-tag". The activity
                // starts the screen, not the fragment, so the activity's onActivityResult gets the
                // result for this request code.
                Intent intent = new Intent(bookDetailFragment.getActivity(), BookDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", bookDetailFragment.book);
                intent.putExtras(bundle);
                bookDetailFragment.getActivity().startActivityForResult(intent, 50010);
                return;
            default:
                // Back is handed to the activity's own back handling rather than popping the
                // fragment directly.
                this.fragment.getActivity().onBackPressed();
                return;
        }
    }
}
