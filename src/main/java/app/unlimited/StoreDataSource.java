/*
 * Loads store data on subscription with blocking service calls and writes the results onto the
 * activity. Kind 0 fetches the unlimited type's detail, sorts its sale lists into three activity
 * lists by product type, keeps the type's aggregations and starts loading the first one; it emits
 * no value, only completion or an error. Any other kind fetches the category relationship for the
 * type, stores it as categoryList and emits its size. Both paths emit nothing when the emitter is
 * already disposed.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public final class StoreDataSource implements ObservableOnSubscribe {

    public final int kind;
    public final UnlimitedsStoreActivity activity;

    public StoreDataSource(UnlimitedsStoreActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        if (kind == 0) {
            ArrayList<BratatroUnlimitedCategory> tabItems = activity.categoryTabItems;
            if (emitter.isDisposed()) {
                Logger2.info();
            } else {
                try {
                    JSONAPIDocument<BratatroUnlimitedType> document = activity.serviceProvider.getMooService().getApi().getUnlimitedTypeDetail_(activity.unlimitedTypeId).execute().body();
                    BratatroUnlimitedType type = document.get();
                    List<BratatroUnlimitedCategory> items = type.saleLists();
                    // Magazine sale lists go to secondStatusItems, book lists to firstStatusItems,
                    // and audiobook lists to the tab items. Other product types are dropped, and a
                    // null product type throws, which fails the whole load.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).forProductType().equals("magazines")) {
                            activity.secondStatusItems.add(items.get(i));
                        } else if (items.get(i).forProductType().equals("book")) {
                            activity.firstStatusItems.add(items.get(i));
                        } else if (items.get(i).forProductType().equals("audiobook")) {
                            // Before the first audiobook list, a label-only category is inserted
                            // as the leading tab. It is added only while the tab list is empty, so
                            // it sits ahead of every audiobook entry.
                            if(tabItems.isEmpty()){
                                BratatroUnlimitedCategory item = new BratatroUnlimitedCategory();
                                item.setLabel("全部");
                                tabItems.add(item);
                            }
                            tabItems.add(items.get(i));
                        }
                    }

                    if (type.aggregations() != null) {
                        // The aggregations are copied into a new list, so later changes to the
                        // type's own list do not reach unusedItems.
                        activity.unusedItems = new ArrayList<>(type.aggregations());
                    }
                    if(activity.unusedItems != null && !activity.unusedItems.isEmpty()){
                        // Only the first aggregation is requested here. ReviewCollectObserver then
                        // requests each following one as each response arrives.
                        activity.loadAggregation(activity.unusedItems, 0);
                    }

                }catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            }
        } else {
            if (emitter.isDisposed()) {
                Logger2.info();
            } else {
                try {
                    List list = (List) ((JSONAPIDocument) activity.serviceProvider.getMooService().getApi().getUnlimitedItemRelationship_("unlimiteds", activity.unlimitedTypeId).execute().body()).get();
                    activity.categoryList = list;
                    // categoryList is assigned before the null check, so a null result is still
                    // stored before the error is raised.
                    if (list == null) {
                        throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                    }
                    list.size();
                    Logger2.debug();
                    emitter.onNext(activity.categoryList.size());
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            }
        }
    }

}
