/*
 * Handles a response carrying one blacklist item: the item's id becomes the tag of the optional
 * view, the view is made visible, and the item body is published as a success on a view-model
 * LiveData chosen by type. ViewHideConsumer undoes the view changes by clearing the tag and hiding
 * the view.
 */
package app.bookdetails;

import android.view.View;

import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;

import resource.Resource;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

public final class BlacklistConsumer implements Consumer<Object> {
    public final BookDetailsViewModel viewModel;
    public final View view;
    public final int type;

    public BlacklistConsumer(BookDetailsViewModel viewModel, View view, int type) {
        this.type = type;
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public void accept(Object o) {

        // Type 0 publishes to purchaseStatus; every other type, such as 1, publishes to
        // museumItem.
        switch (type){
            case 0:
                Response<BratatroBlacklistItem> rspBlacklistItem = (Response<BratatroBlacklistItem>) o;
                if (view != null) {
                    // body() is read without a null check, so the response must carry a body.
                    view.setTag(rspBlacklistItem.body().id);
                    view.setVisibility(View.VISIBLE);
                }
                viewModel.purchaseStatus.setValue(Resource.success(rspBlacklistItem.body()));
                break;

            default:
                Response<BratatroBlacklistItem> itemNowReading = (Response<BratatroBlacklistItem>) o;
                if (view != null) {
                    view.setTag(itemNowReading.body().id);
                    view.setVisibility(View.VISIBLE);
                }
                viewModel.museumItem.setValue(Resource.success(itemNowReading.body()));
                break;
        }


    }
}
