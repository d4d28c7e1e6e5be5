/*
 * Handles the response of a single favor request. On a successful status, it saves the item to the
 * local data store and posts the given book item view model through bookItemResult, so the screen
 * can update that entry.
 */
package app.unlimited;

import app.book.model.BookItemViewModel;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import errors.ErrorReporter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;

import retrofit2.Response;

// Both kinds are handled the same way.
public final class FavorItemObserver implements Observer {
    public final int kind;
    public final UnlimitedStoreViewModel viewModel;
    public final BratatroUnlimitedItem item;
    public final BookItemViewModel callback;

    public FavorItemObserver(UnlimitedStoreViewModel viewModel, BratatroUnlimitedItem item, BookItemViewModel callback, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Adding the subscription to the view model's composite lets the view model cancel the
        // request along with its other work.
        viewModel.disposables.add(d);
        Logger2.verbose();
    }

    @Override
    public void onNext(Object value) {
        Response response = (Response) value;
        response.code();
        Logger2.info();
        if (response.isSuccessful()) {
            viewModel.dataStore.saveUnlimitedItem(item);
            // setValue needs the main thread. A failed status posts nothing, so the callback is
            // never delivered.
            viewModel.bookItemResult.setValue(callback);
        }
    }

    @Override
    public void onError(Throwable e) {
        ErrorReporter.report(e);
    }

    @Override
    public void onComplete() {
        Logger2.verbose();
    }

}
