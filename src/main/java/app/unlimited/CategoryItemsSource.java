/*
 * Runs one of three blocking service calls when subscribed, chosen by kind, and reports the result
 * through the emitter using state held on the store category activity. Kind 0 reloads the
 * activity's whole item list for the unlimited type. Kind 1 fetches one page of a filtered list
 * into the selected items and records the total count. Any other kind posts the current list id as
 * a favorite category. Each path checks for disposal first, then either emits one value and
 * completes, or emits an error and returns so that onComplete is not also sent.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import retrofit2.Response;

public final class CategoryItemsSource implements ObservableOnSubscribe {
    public final int kind;
    public final UnlimitedsStoreCategoryActivity activity;

    public CategoryItemsSource(UnlimitedsStoreCategoryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        if(kind == 0){
            // The list is cleared before the disposal check, so even a disposed subscription
            // leaves the activity with an empty item list.
            activity.itemList.clear();
            if (emitter.isDisposed()) {
                Logger2.info();
            } else {
                try {
                    // execute() runs the request synchronously and blocks the subscribing thread
                    // until the response arrives.
                    JSONAPIDocument<List<BratatroUnlimitedItem>> document = activity.apiManager.getMooService().getApi().getUnlimitedItemRelationship_("unlimiteds", activity.unlimitedTypeId).execute().body();
                    Logger2.info();
                    activity.itemList.addAll(document.get());
                    // If the meta has no total_count, unboxing null throws here, and the catch
                    // turns that into onError instead of an emitted count.
                    int count = (Integer)document.getMeta().get("total_count");
                    if (activity.itemList != null) {
                        activity.itemList.size();
                        Logger2.debug();
                        // Emits the number of items now held. For example, a response with 25
                        // items emits 25.
                        emitter.onNext(activity.itemList.size());
                    } else {
                        throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                    }
                } catch (Exception ex) {
                    emitter.onError(ex);
                    return;
                }
                emitter.onComplete();
            }
        }else if(kind == 1){
            ArrayList<BratatroUnlimitedItem> list = activity.selectedItems;
            // Pages are 400 items wide. For example, pageIndex 2 gives offset 800 and asks for
            // items 800 to 1199.
            int offset = activity.pageIndex * 400;
            if (emitter.isDisposed()) {
                Logger2.info();
            } else {
                try {
                    Response<JSONAPIDocument<List<BratatroUnlimitedItem>>> response = activity.apiManager.getMooService().getApi().getUnlimitedItemsWithFilter_(activity.unlimitedTypeId, activity.listId, String.valueOf(offset), String.valueOf(400)).execute();
                    // The previous page is cleared only after execute() returns, so a request that
                    // throws leaves the old page in place.
                    list.clear();
                    JSONAPIDocument<List<BratatroUnlimitedItem>> document = response.body();
                    Logger2.info();
                    // maxIndex takes the total item count across all pages from the response meta,
                    // not the size of this page.
                    activity.maxIndex = ((Integer)document.getMeta().get("total_count"));
                    list.addAll(document.get());
                    if (list != null) {
                        list.size();
                        Logger2.debug();
                        emitter.onNext(list.size());
                    } else {
                        throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                    }
                } catch (Exception ex) {
                    emitter.onError(ex);
                    return;
                }
                emitter.onComplete();
            }
        }else{
            if (emitter.isDisposed()) {
                Logger2.info();
            } else {
                try {
                    // The favorite request carries a single category built from the activity's
                    // current list id.
                    BratatroUnlimitedCategory category = new BratatroUnlimitedCategory(activity.listId);
                    ArrayList<BratatroUnlimitedCategory> items = new ArrayList();
                    items.add(category);
                    Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>> response = activity.apiManager.getMooService().getApi().postFavorCategory_(items).execute();
                    JSONAPIDocument<List<BratatroUnlimitedCategory>> jsonAPIDocument = response.body();
                    Logger2.info();
                    // Only HTTP 204 counts as success here. Any other code, 200 included, is
                    // turned into an error.
                    if(response.code() ==204){
                        // The emitted 0 carries no data. Subscribers learn only that the post
                        // succeeded.
                        emitter.onNext(0);
                    }else{
                        throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            }
        }
    }

}
