/*
 * Shows a book group entry with its cover, title, a count and a "count/total" progress text, taken
 * from a BookViewState. bind stores the state, makes this holder its only observer and draws the
 * entry. After that, any change the state reports redraws the text through refresh. A tap calls
 * the listener's onItemClosed and a long press calls onItemOpened, and both do nothing while no
 * listener is set.
 */
package app.bookshelf7;

import android.view.View;
import android.widget.TextView;

import app.book.model.BookViewState;
import app.bookshelf6.ItemListener;
import recycler.BaseViewHolder;

import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.ui.views.Component.MooBookView;

import java.util.Observable;
import java.util.Observer;

public final class BookViewHolder extends BaseViewHolder implements Observer, View.OnClickListener, View.OnLongClickListener {
    public final TextView countView;
    public final TextView progressView;
    public ItemListener listener;
    public final MooBookView coverView;
    public final TextView titleView;

    public BookViewState book;

    /**
     * The click and long-click handlers are attached once here, so a recycled holder reuses them.
     */
    public BookViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(2131296412);
        titleView = itemView.findViewById(2131298389);
        countView = itemView.findViewById(2131296761);
        progressView = itemView.findViewById(2131296762);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view)
    {
        BookViewState book = this.book;
        ItemListener itemListener = listener;
        if(itemListener != null)
            itemListener.onItemClosed(book);
    }

    @Override
    public final boolean onLongClick(View view)
    {
        BookViewState book = this.book;
        ItemListener itemListener = listener;
        if(itemListener != null)
            itemListener.onItemOpened(book);
        return true;
    }

    /**
     * The book must not be null, because observers are changed on it before anything else.
     */
    public final void bind(BookViewState book, BookshelfType type)
    {
        this.book = book;
        // Clearing the observers first leaves this holder as the state's only observer, so a
        // holder that showed this state earlier stops redrawing from it.
        this.book.deleteObservers();
        this.book.addObserver(this);

        MooBookView mooBookView = coverView;
        mooBookView.updateState();
        mooBookView.setBookCoverFromURL(book.coverUrl);
        mooBookView.setLayout(book.layout);
        refresh(type);
    }

    /**
     * If the type is not INSTALLMENT, the two visibilities are left as they were, so a recycled
     * holder keeps what an earlier bind set.
     */
    public final void refresh(BookshelfType type) {

        if(this.book != null) {
            this.titleView.setText(this.book.title);
            this.countView.setText(String.valueOf(this.book.bookCount));
            // For example, bookCount 40 and totalCount 12 show "40/12".
            this.progressView.setText(this.book.bookCount + "/" + this.book.totalCount);
            if (BookshelfType.INSTALLMENT == type) {
                countView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }

            this.coverView.updateState();
            this.coverView.updateState();
        }
    }

    @Override
    public final void update(Observable observable, Object arg)
    {
       // Passing null skips the INSTALLMENT switch, so a change notification updates the text but
       // never the count and progress visibility.
       refresh(null);
    }
}
