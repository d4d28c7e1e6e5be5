/*
 * Maps a category-list response to a count and stores the built category views on the activity.
 * Kind 0 fills pendingItems, kind 1 fills extraItems, and any other kind fills extraList, each
 * through buildCategoryViews over the response body's data. StoreClickListener reads these three
 * lists when it builds the switch popup.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;

import io.reactivex.functions.Function;

import java.util.List;

import logging.Logger2;

import retrofit2.Response;

public final class ItemCountMapper implements Function {
    public final int kind;
    public final UnlimitedsStoreActivity activity;

    public ItemCountMapper(UnlimitedsStoreActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Response response = (Response) o;
        switch (kind) {
            case 0:
                // If the body is null, this cast-and-get throws inside the mapper, and RxJava
                // passes that exception downstream as an error.
                activity.pendingItems = activity.buildCategoryViews((List) ((JSONAPIDocument) response.body()).get());
                return activity.pendingItems.size();
            case 1:
                activity.extraItems = activity.buildCategoryViews((List) ((JSONAPIDocument) response.body()).get());
                return activity.extraItems.size();
            default:
                activity.extraList = activity.buildCategoryViews((List) ((JSONAPIDocument) response.body()).get());
                activity.extraList.size();
                Logger2.info();
                return activity.extraList.size();
        }
    }
}
