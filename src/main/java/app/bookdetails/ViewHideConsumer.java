/*
 * Handles a response by clearing the tag of the optional view and hiding it with GONE. It then
 * publishes value as a success on accountStatus for type 0, or on loadingState for any other type.
 * The response is cast, but its status and body are not read.
 */
package app.bookdetails;

import android.view.View;

import resource.Resource;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

public final class ViewHideConsumer implements Consumer<Object> {
    public final BookDetailsViewModel viewModel;
    public final View view;
    public final String value;
    public final int type;

    public ViewHideConsumer(BookDetailsViewModel viewModel, View view, String value, int type) {
        this.type = type;
        this.viewModel = viewModel;
        this.view = view;
        this.value = value;
    }

    @Override
    public void accept(Object o) {

        switch (type){
            case 0:
                Response response = (Response) o;
                if (view != null) {
                    // Clearing the tag removes the item id that BlacklistConsumer stored there.
                    view.setTag(null);
                    view.setVisibility(View.GONE);
                }
                viewModel.accountStatus.setValue(Resource.success(value));
                break;
            default:
                Response responseClose = (Response) o;
                if (view != null) {
                    view.setTag(null);
                    view.setVisibility(View.GONE);
                }
                viewModel.loadingState.setValue(Resource.success(value));
                break;
        }


    }
}
