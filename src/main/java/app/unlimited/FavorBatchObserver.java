/*
 * Handles the response of a batch favor request. On a successful HTTP status, it removes every
 * item in the batch from the local data store by id and sets the view model's favorBatchResult to
 * true. Subscriptions are added to the view model's disposables, and errors go to the error
 * reporter.
 */
package app.unlimited;

import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;

import errors.ErrorReporter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import logging.Logger2;

import retrofit2.Response;

public final class FavorBatchObserver implements Observer {
    public final int kind;
    public final UnlimitedStoreViewModel viewModel;
    /**
     * Elements are cast one by one in onNext, so each must be the favor type that matches kind.
     */
    public final ArrayList items;

    public FavorBatchObserver(UnlimitedStoreViewModel viewModel, ArrayList items, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.items = items;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.disposables.add(d);
        Logger2.verbose();
    }

    @Override
    public void onNext(Object value) {
        Response response = (Response) value;
        response.code();
        Logger2.info();
        // A failed status is neither reported nor signalled. Only onError reaches the error
        // reporter.
        if (response.isSuccessful()) {
            for (Object item : items) {
                // kind 0 holds book favors, any other kind media favors
                BaseResource resource;
                if (kind == 0) {
                    resource = (BratatroFavorItem) item;
                } else {
                    resource = (BratatroFavorMediaItem) item;
                }
                viewModel.dataStore.removeItem(resource.id());
            }
            // LiveData.setValue must run on the main thread, so this observer has to receive its
            // values there.
            viewModel.favorBatchResult.setValue(Boolean.TRUE);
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
