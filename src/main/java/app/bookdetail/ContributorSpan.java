/*
 * Makes one contributor name in the detail screen's author text clickable. A tap opens a book list
 * filtered by that contributor on top of the current screen, and the name is drawn underlined.
 */
package app.bookdetail;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import helpers.FragmentTransactions;

import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;

import ui.booklist.BookListFragment;

public final class ContributorSpan extends ClickableSpan {
    /**
     * The pair built from the contributors query; both values go into the BookFilter together with
     * the "contributors" type.
     */
    public final Pair contributor;
    public final BookDetailFragment fragment;

    public ContributorSpan(BookDetailFragment bookDetailFragment, Pair pair) {
        this.fragment = bookDetailFragment;
        this.contributor = pair;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        Pair pair = this.contributor;
        BookFilter bookFilter = new BookFilter((String) pair.first, (String) pair.second, "contributors");
        BookDetailFragment bookDetailFragment = this.fragment;
        FragmentManager fragmentManager = bookDetailFragment.getFragmentManager();
        // The list fragment is added, not swapped in, and is pushed on the back stack under "c",
        // so Back removes it and shows the detail screen again.
        FragmentTransaction transaction = FragmentTransactions.begin(fragmentManager, fragmentManager);
        transaction.add(2131296874, BookListFragment.newInstance(bookFilter), "c");
        transaction.addToBackStack("c");
        transaction.commit();
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        // super is not called, so only the underline is applied and ClickableSpan's default link
        // colour is not.
        textPaint.setUnderlineText(true);
    }
}
