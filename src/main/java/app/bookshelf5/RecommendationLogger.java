/*
 * Handles recommendation responses for the bookshelf view model as a Kotlin Function1, with kind
 * choosing the response type. For product responses (kind 0) it logs three analytics events
 * through QG, adjusts recommendationCount, then fetches the recommended books by id and sends the
 * result through BookListConsumer, LoadingResetAction and TaskResultConsumer. For tag responses
 * (any other kind) it logs one tag impression and posts the response on resultState. seedTag is
 * used only to fill the seed_tags field of the events.
 */
package app.bookshelf5;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import resource.Resource;
import app.library.TaskResultConsumer;

import com.minevel.aiqua.api.model.Product;
import com.minevel.aiqua.api.model.ProductsResponse;
import com.minevel.aiqua.api.model.Tag;
import com.minevel.aiqua.api.model.TagsResponse;
import com.quantumgraph.sdk.QG;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class RecommendationLogger implements Function1 {
    public final int kind;
    public final String seedTag;
    public final BookshelfViewModel viewModel;

    public RecommendationLogger(BookshelfViewModel viewModel, String seedTag, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.seedTag = seedTag;
    }

    @Override
    public final Object invoke(Object value) {
        JSONObject params;
        int index;
        StringBuilder idBuilder;
        BookshelfViewModel model;
        List list;
        switch(this.kind) {
            case 0:
                ProductsResponse it = (ProductsResponse)value;
                model = this.viewModel;
                int pageSize = model.pageSize;
                Context context = model.app;
                JSONObject jsonObject = new JSONObject();

                // Each event is built in its own try block, so a failure while logging one still
                // lets the later events and the book fetch run.
                try {
                    jsonObject.put("model_id", it.getModelId());
                    jsonObject.put("recommendation_id", it.getRecId());
                    jsonObject.put("scenario_id", "ebozsUpVfPuUBgg3nQeYUk");
                    Context appContext = context.getApplicationContext();
                    QG.getInstance(appContext).logEvent("recommendation_impression", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                params = new JSONObject();

                try {
                    params.put("model_id", it.getModelId());
                    params.put("recommendation_id", it.getRecId());
                    params.put("scenario_id", "ebozsUpVfPuUBgg3nQeYUk");
                    // seedTag is wrapped as a one-element list string, so "fiction" becomes
                    // ['fiction'].
                    params.put("seed_tags", "['" + this.seedTag + "']");
                    params.put("rec_type", "tag_product");
                    list = it.getItems();
                    idBuilder = new StringBuilder();
                    index = 0;

                    // Each product id becomes 'id', and deleteCharAt then drops the last comma:
                    // ids a and b give ['a','b']. An empty item list makes deleteCharAt(-1) throw,
                    // and the catch skips this event.
                    for(int count = list.size(); index < count; ++index) {
                        String quoted = "'" + ((Product)list.get(index)).component1() + "',";
                        idBuilder.append(quoted);
                    }

                    StringBuilder trimmed = idBuilder.deleteCharAt(idBuilder.length() - 1);
                    String productIds = "[" + trimmed + "]";
                    params.put("product_ids", (Object)productIds);
                    QG.getInstance(context.getApplicationContext()).logEvent("recommendation_ps_impression", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same payload as the previous event, logged under a second event name.
                jsonObject = new JSONObject();

                try {
                    jsonObject.put("model_id", it.getModelId());
                    jsonObject.put("recommendation_id", it.getRecId());
                    jsonObject.put("scenario_id", "ebozsUpVfPuUBgg3nQeYUk");
                    jsonObject.put("seed_tags", "['" + this.seedTag + "']");
                    jsonObject.put("rec_type", "tag_product");
                    list = it.getItems();
                    idBuilder = new StringBuilder();
                    index = 0;

                    for(int count = list.size(); index < count; ++index) {
                        String quoted = "'" + ((Product)list.get(index)).component1() + "',";
                        idBuilder.append(quoted);
                    }

                    StringBuilder trimmed = idBuilder.deleteCharAt(idBuilder.length() - 1);
                    String productIds = "[" + trimmed + "]";
                    jsonObject.put("product_ids", (Object)productIds);
                    QG.getInstance(context.getApplicationContext()).logEvent("recommendation_displayed", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This id string is unquoted and comma-separated, such as a,b, and getBooks
                // receives it. The length check keeps an empty item list from throwing here and
                // leaves an empty string.
                idBuilder = new StringBuilder();
                Iterator iterator = (Iterator)it.getItems().iterator();

                while(iterator.hasNext()) {
                    Product product = (Product)iterator.next();
                    String entry = product.component1() + ",";
                    idBuilder.append((CharSequence)entry);
                }

                if (idBuilder.length() != 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }

                // Only a full page changes the count. With pageSize 20, a count of 0 becomes 21
                // and a count of 21 becomes 41; a shorter page leaves it as it is.
                if (it.getItems().size() == pageSize) {
                    if (model.recommendationCount == 0) {
                        model.recommendationCount = pageSize + 1 + model.recommendationCount;
                    } else {
                        model.recommendationCount = model.recommendationCount + pageSize;
                    }
                }

                String recommendationIds;
                recommendationIds = idBuilder.toString();
                // When offline, only a first load (lastPosition 0) posts networkError on
                // wishlistState. Later loads post nothing, and no request is made.
                if (!model.networkMonitor.isOnline()) {
                    if (model.lastPosition == 0) {
                        model.wishlistState.postValue(Resource.networkError());
                    }
                } else {
                    BookStatusChecker repository = model.repository;
                    // The response maps through ResponseMapper kind 6 on the io scheduler.
                    // BookListConsumer kind 17 stores the Disposable, sets loading and picks
                    // loading or loadingMore from lastPosition, and LoadingResetAction clears
                    // loading at the end. Results reach TaskResultConsumer kind 10 on the main
                    // thread together with the response; errors reach BookListConsumer kind 19,
                    // which posts an error carrying lastPosition.
                    repository.client.getMooService().getApi().getBooks(recommendationIds).map(new ResponseMapper(repository, 6)).subscribeOn(Schedulers.io()).doOnSubscribe(new BookListConsumer(model, 17)).doFinally(new LoadingResetAction(model, 5)).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskResultConsumer(10, model, it), new BookListConsumer(model, 19));
                }

                return null;

            // Any kind other than 0 treats the value as a TagsResponse.
            default:
                String tag = this.seedTag;
                TagsResponse tagsResponse = (TagsResponse)value;
                model = this.viewModel;
                JSONObject jsonObject1;
                jsonObject1 = new JSONObject();

                try {
                    jsonObject1.put("model_id", tagsResponse.getModelId());
                    jsonObject1.put("recommendation_id", tagsResponse.getRecId());
                    jsonObject1.put("scenario_id", "PNKYjDUUExyV5iYy4FKsbn");
                    jsonObject1.put("seed_tags", "['" + tag + "']");
                    jsonObject1.put("rec_type", "tag");
                    list = tagsResponse.component1();
                    idBuilder = new StringBuilder();
                    index = 0;

                    // Tag ids are quoted and joined like the product ids above; an empty tag list
                    // throws at deleteCharAt, and the event is skipped.
                    for(int count = list.size(); index < count; ++index) {
                        String quoted = "'" + ((Tag) list.get(index)).getId() + "',";
                        idBuilder.append(quoted);
                    }

                    StringBuilder trimmed = idBuilder.deleteCharAt(idBuilder.length() - 1);
                    String tagIds = "[" + trimmed + "]";
                    jsonObject1.put("tags", (Object)tagIds);
                    Context appContext = model.app.getApplicationContext();
                    QG.getInstance(appContext).logEvent("tag_impression", jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The response is posted with setValue, so this must run on the main thread, and
                // it is posted even when logging failed.
                model.resultState.setValue(Resource.success(tagsResponse));
                return null;
        }
    }
}
