/*
 * Handles the result of a per-book action at a fixed list position: it refreshes that item's
 * pending flag and reports the position on wishlistError.
 */
package app.bookshelf5;

import androidx.lifecycle.MutableLiveData;

import app.book.model.BookDetails;
import resource.Resource;
import app.profile.StringSet;

import com.bratatro.mooreader.rest.Status;

import io.reactivex.functions.Consumer;

public final class ItemSelectionConsumer implements Consumer {
    public final int position;
    public final BookshelfViewModel viewModel;

    public ItemSelectionConsumer(BookshelfViewModel viewModel, int position) {
        this.viewModel = viewModel;
        this.position = position;
    }

    @Override
    public final void accept(Object it) {
        Resource result = (Resource)it;
        BookshelfViewModel viewModel = this.viewModel;
        MutableLiveData state = viewModel.wishlistError;
        if (result.status.equals(Status.SUCCESS)) {
            // isPending is recomputed from membership in the session id set. position must still
            // index pageItems, or get throws IndexOutOfBoundsException. The success value is the
            // position itself.
            BookDetails bookItem = (BookDetails)viewModel.pageItems.get(this.position);
            StringSet set = viewModel.userSession;
            String bookId = bookItem.bookId;
            bookItem.isPending = set.items.contains(bookId);
            state.postValue(Resource.success(this.position));
        } else {
            state.postValue(result);
        }
    }
}
