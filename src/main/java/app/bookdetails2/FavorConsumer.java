/*
 * Turns the callbacks of the view model's favourite add and remove requests into Resource values
 * posted to LiveData, with one mode per callback kind. Mode 0 and the default receive a Disposable
 * and post a loading state, to loading3 and mediaFavorResult. Modes 1 and 4 post an error to
 * removeFavorResult, and modes 3 and 6 post an error to addFavorResult. Modes 2 and 5 take a
 * Retrofit Response, cache the returned item or media item through favorRepository and post its id
 * as a success on addFavorResult. LiveData.setValue requires the main thread, so these consumers
 * must be invoked there.
 */
package app.bookdetails2;

import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import logging.Logger2;
import resource.Resource;

import java.util.ArrayList;

import retrofit2.Response;

public final class FavorConsumer implements Consumer {
    public final int mode;
    public final UnlimitedBookDetailsViewModel viewModel;

    public FavorConsumer(UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel, int mode) {
        this.mode = mode;
        this.viewModel = unlimitedBookDetailsViewModel;
    }

    @Override
    public final void accept(Object value) {
        int mode = this.mode;
        UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel = this.viewModel;
        switch (mode) {
            case 0:
                // This runs at subscription time, so the loading state is posted before any
                // response arrives.
                Disposable disposable = (Disposable) value;
                unlimitedBookDetailsViewModel.loading3.setValue(Resource.loading(null));
                return;
            case 1:
                Throwable removeError = (Throwable) value;
                removeError.getMessage();
                Logger2.log();
                removeError.printStackTrace();
                unlimitedBookDetailsViewModel.removeFavorResult.setValue(Resource.error(null, ""));
                return;
            case 2:
                Response response = (Response) value;
                // Only a 2xx response is cached and reported. Any other status returns without
                // posting, so addFavorResult keeps its previous value.
                if (response.isSuccessful()) {
                    BratatroFavorItem bratatroFavorItem = (BratatroFavorItem) response.body();
                    Logger2.log();
                    // saveFavorites takes a list, so the single returned item is wrapped in a
                    // one-element list.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(bratatroFavorItem);
                    unlimitedBookDetailsViewModel.favorRepository.saveFavorites(arrayList);
                    unlimitedBookDetailsViewModel.addFavorResult.setValue(Resource.success(bratatroFavorItem.id()));
                    return;
                }
                return;
            case 3:
                Throwable addError = (Throwable) value;
                addError.getMessage();
                Logger2.log();
                addError.printStackTrace();
                unlimitedBookDetailsViewModel.addFavorResult.setValue(Resource.error(null, ""));
                return;
            case 4:
                Throwable removeMediaError = (Throwable) value;
                removeMediaError.getMessage();
                Logger2.log();
                removeMediaError.printStackTrace();
                unlimitedBookDetailsViewModel.removeFavorResult.setValue(Resource.error(null, ""));
                return;
            case 5:
                Response response2 = (Response) value;
                // This follows mode 2 but goes through saveFavoriteMedia, and it reports on the
                // same addFavorResult.
                if (response2.isSuccessful()) {
                    BratatroFavorMediaItem bratatroFavorMediaItem = (BratatroFavorMediaItem) response2.body();
                    Logger2.log();
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add(bratatroFavorMediaItem);
                    unlimitedBookDetailsViewModel.favorRepository.saveFavoriteMedia(arrayList2);
                    unlimitedBookDetailsViewModel.addFavorResult.setValue(Resource.success(bratatroFavorMediaItem.id()));
                    return;
                }
                return;
            case 6:
                Throwable addMediaError = (Throwable) value;
                addMediaError.getMessage();
                Logger2.log();
                addMediaError.printStackTrace();
                unlimitedBookDetailsViewModel.addFavorResult.setValue(Resource.error(null, ""));
                return;
            default:
                Disposable disposable2 = (Disposable) value;
                // Unlike mode 0, this marks mediaFavorResult as loading rather than loading3.
                unlimitedBookDetailsViewModel.mediaFavorResult.setValue(Resource.loading(null));
                return;
        }
    }
}
