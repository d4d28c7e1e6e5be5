/*
 * Rx consumer for the book detail fragment. Action 0 stores the received object as the fragment's
 * museum item and then binds it; any other action hides progress and ignores the value.
 */
package app.bookdetails;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {
    public final int action;
    public final BookDetailsFragment fragment;

    public ResultConsumer(BookDetailsFragment bookDetailsFragment, int action) {
        this.action = action;
        this.fragment = bookDetailsFragment;
    }

    @Override
    public final void accept(Object object) {
        BookDetailsFragment bookDetailsFragment = this.fragment;
        switch (this.action) {
            case 0:
                // The object must be a MooBizMuseumItem, or the cast throws before anything is
                // bound.
                bookDetailsFragment.bindMuseumItem(bookDetailsFragment.museumItem = (MooBizMuseumItem) object);
                return;
            default:
                bookDetailsFragment.setProgressVisible(false);
                return;
        }
    }
}
