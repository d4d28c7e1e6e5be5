/*
 * Reports the outcome of a store collection action on searchResult: kind 0 handles success and any
 * other kind handles a Throwable.
 */
package app.bookshelf5;

import logging.Logger2;
import resource.Resource;

import io.reactivex.functions.Consumer;

import store.search.results.StoreCollectionAction;

public final class ResultMessageConsumer implements Consumer {
    public final int kind;
    public final StoreCollectionAction item;
    public final BookshelfViewModel viewModel;

    public ResultMessageConsumer(BookshelfViewModel viewModel, StoreCollectionAction item, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.item = item;
    }

    @Override
    public final void accept(Object it) {
        BookshelfViewModel model;
        switch(this.kind) {
            case 0:
                // The emitted Integer is only cast; the success reports the action item itself.
                Integer integer = (Integer)it;
                this.viewModel.searchResult.postValue(Resource.success(this.item));
                break;
            default:
                it = (Throwable)it;
                model = this.viewModel;
                // The message is a formatted string resource that takes the item's model title as
                // its argument.
                String message = model.app.getString(2131821540, this.item.model.title);
                model.searchResult.postValue(Resource.error((Object)null, message));
                Logger2.logError();
        }
    }
}
