/*
 * Handles the Retrofit response for an unlimited item captured at construction. On a successful
 * response it stores that item through favorRepository and posts an empty success to
 * removeFavorResult. On any other status it posts nothing, and both modes run identical steps.
 */
package app.bookdetails2;

import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.functions.Consumer;

import logging.Logger2;
import resource.Resource;

import retrofit2.Response;

public final class UnlimitedResponseConsumer implements Consumer {
    public final int mode;
    public final UnlimitedBookDetailsViewModel viewModel;
    public final BratatroUnlimitedItem item;

    public UnlimitedResponseConsumer(UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel, BratatroUnlimitedItem bratatroUnlimitedItem, int mode) {
        this.mode = mode;
        this.viewModel = unlimitedBookDetailsViewModel;
        this.item = bratatroUnlimitedItem;
    }

    @Override
    public final void accept(Object value) {
        int mode = this.mode;
        UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel = this.viewModel;
        // The cast happens before the switch, so every mode expects a Response, and any other item
        // type fails with ClassCastException.
        Response response = (Response) value;
        switch (mode) {
            case 0:
                // Saving comes before posting, so observers of removeFavorResult run after the
                // repository already holds the item.
                if (response.isSuccessful()) {
                    Logger2.log();
                    unlimitedBookDetailsViewModel.favorRepository.saveUnlimitedItem(this.item);
                    unlimitedBookDetailsViewModel.removeFavorResult.setValue(Resource.success(null));
                    return;
                }
                return;
            default:
                if (response.isSuccessful()) {
                    Logger2.log();
                    unlimitedBookDetailsViewModel.favorRepository.saveUnlimitedItem(this.item);
                    unlimitedBookDetailsViewModel.removeFavorResult.setValue(Resource.success(null));
                    return;
                }
                return;
        }
    }
}
