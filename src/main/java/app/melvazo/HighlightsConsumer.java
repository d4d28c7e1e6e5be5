/*
 * Applies the results of the highlight requests to the shared state of a MelvaZoViewModel, with
 * the branch chosen by type. Type 2 receives a page of highlights and appends it to the highlights
 * list and the highlightsById index. It then starts the like and collect lookups for that page,
 * whose replies come back into this class as types 4 and 5. Type 3 handles a failed page fetch,
 * and types 0 and 1 apply a single new like or collect. Each success branch ends by republishing
 * viewModel.highlights through resultLiveData.
 */
package app.melvazo;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroLike;

import app.library2.ServiceRegistry;
import logging.Logger2;
import resource.Resource;
import app.viewmodel.BaseViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.HighlightData;
import org.json.JSONObject;
import retrofit2.Response;

public final class HighlightsConsumer implements Consumer {
    /**
     * Shared owner of highlights, highlightsById and resultLiveData, which every branch reads or
     * changes.
     */
    public final MelvaZoViewModel viewModel;
    public final int type;

    public HighlightsConsumer(MelvaZoViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object o) {
        Disposable disposable;

        switch (type) {
            case 0: {
                Response<?> response = (Response<?>) o;
                HashMap<String, HighlightData> rList1 = viewModel.highlightsById;
                if (response.isSuccessful() && response.body() != null) {
                    BratatroLike like = (BratatroLike) response.body();
                    // The like is matched to a loaded highlight through its highlight id. If none
                    // is loaded nothing changes, but the list is still republished.
                    if (rList1.get(like.highlight().id()) != null) {
                        rList1.get(like.highlight().id()).likeCount++;
                        // The like's own id is kept in note, where ReactionRemovedConsumer type 0
                        // looks for it to undo the like.
                        rList1.get(like.highlight().id()).note = like.id();
                    }
                    viewModel.resultLiveData.setValue(Resource.success(viewModel.highlights));
                }
                break;
            }
            case 1: {
                Response<?> response = (Response<?>) o;
                HashMap<String, HighlightData> rList2 = viewModel.highlightsById;
                if (response.isSuccessful() && response.body() != null) {
                    BratatroCollect collect = (BratatroCollect) response.body();
                    if (rList2.get(collect.highlight().id()) != null) {
                        rList2.get(collect.highlight().id()).collectCount++;
                        rList2.get(collect.highlight().id()).location = collect.id();
                    }
                    viewModel.resultLiveData.setValue(Resource.success(viewModel.highlights));
                }
                break;
            }
            case 2: {
                Response<?> response = (Response<?>) o;
                MelvaZoViewModel mh2 = viewModel;
                ServiceRegistry mhr2 = mh2.apiProvider;
                ArrayList<HighlightData> cache2 = mh2.highlights;
                MutableLiveData rList3 = mh2.resultLiveData;

                // A failed HTTP response becomes an ERROR resource with no data, which the
                // fragment shows as panel state 3.
                if (!response.isSuccessful()) {
                    rList3.setValue(Resource.error(null,
                            BaseViewModel.errorMessageOf(response)));
                    return;
                }
                // A missing body, or a document with no primary data below, also ends as an ERROR,
                // with an empty message.
                if (response.body() == null) {
                    rList3.setValue(Resource.error(null, ""));
                    return;
                }
                JSONAPIDocument<List<BratatroHighlight>> retBody = (JSONAPIDocument<List<BratatroHighlight>>) response.body();
                List<BratatroHighlight> body = retBody.get();
                if (body == null) {
                    rList3.setValue(Resource.error(null, ""));
                    return;
                }

                // meta.count is parsed as a JSON object holding limit and total. If the key is
                // absent, String.valueOf yields the text null and parsing throws. The exception is
                // then logged, and pageLimit and totalCount keep their earlier values while the
                // page is still used.
                if (retBody.getMeta() != null) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(retBody.getMeta().get("count")));
                        mh2.pageLimit = json.getInt("limit");
                        mh2.totalCount = json.getInt("total");
                    } catch (Exception e) {
                        e.toString();
                        Logger2.log();
                    }
                }

                // Ids are joined with a comma after each, for example a,b, and the trailing comma
                // is cut off below, giving a,b for the lookups.
                StringBuilder likeIds = new StringBuilder();
                ArrayList<HighlightData> newItems = new ArrayList<>();
                for (BratatroHighlight data : body) {
                    HighlightData item = new HighlightData(data);
                    newItems.add(item);
                    // The index lets the like and collect replies find an item without scanning. A
                    // repeated highlightId overwrites the map entry while the list keeps both
                    // objects.
                    mh2.highlightsById.put(item.highlightId, item);
                    likeIds.append(data.id()).append(",");
                }

                // Pages accumulate, so loadedCount becomes the whole list size: for example 50
                // after one full page of 50, and 100 after the second.
                cache2.addAll(newItems);
                mh2.loadedCount = cache2.size();
                rList3.setValue(Resource.success(cache2));

                String ids = likeIds.toString().replaceAll(",$", "");
                // An empty page gives an empty id string, so no lookup is sent.
                if (!ids.equals("")) {
                    // Like lookup: its reply comes back as type 4, its error goes to
                    // ErrorLogConsumer type 3, and LoadingResetAction clears loading when it ends.
                    disposable = mhr2.getMooService()
                            .getApi()
                            .getLikeByBook("highlights", ids, mh2.bookId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(new LoadingResetAction(mh2, 4))
                            .subscribe(new HighlightsConsumer(mh2, 4),
                                    new ErrorLogConsumer(3));
                    mh2.disposables.add(disposable);
                }

                // The same id list drives the collect lookup, which runs independently of the like
                // lookup. Its replies arrive in the default branch and its errors go to
                // ErrorLogConsumer type 4.
                String collectIds = likeIds.toString().replaceAll(",$", "");
                if (!collectIds.equals("")) {
                    disposable = mhr2.getMooService()
                            .getApi()
                            .getCollectByBook("highlights", collectIds, mh2.bookId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(new LoadingResetAction(mh2, 5))
                            .subscribe(new HighlightsConsumer(mh2, 5),
                                    new ErrorLogConsumer(4));
                    mh2.disposables.add(disposable);
                }
                break;
            }
            case 3: {
                // Here o is the Throwable from the page request; it is logged and the screen is
                // switched to the error state with an empty message.
                Log.getStackTraceString((Throwable) o);
                Logger2.log();
                MelvaZoViewModel viewModel1 = this.viewModel;
                viewModel1.resultLiveData.setValue(Resource.error(null, ""));
                break;
            }
            case 4: {
                Response<?> response = (Response<?>) o;
                HashMap<String, HighlightData> lList = viewModel.highlightsById;
                if (response.isSuccessful() && response.body() != null) {
                    JSONAPIDocument<List<BratatroLike>> doc = (JSONAPIDocument<List<BratatroLike>>) response.body();
                    List<BratatroLike> likes = doc.get();
                    for (BratatroLike like : likes) {
                        HighlightData item = lList.get(like.highlight().id());
                        if (item != null) {
                            item.note = like.id();
                        }
                    }
                    viewModel.resultLiveData.setValue(Resource.success(viewModel.highlights));
                }
                break;
            }
            // Type 5 and any other value above 4 land here; the collect ids are written to
            // location the same way the like branch writes note.
            default: {
                Response<?> response = (Response<?>) o;
                HashMap<String, HighlightData> cList = viewModel.highlightsById;
                if (response.isSuccessful() && response.body() != null) {
                    JSONAPIDocument<List<BratatroCollect>> doc = (JSONAPIDocument<List<BratatroCollect>>) response.body();
                    List<BratatroCollect> klist = doc.get();
                    for (BratatroCollect collect : klist) {
                        HighlightData item = cList.get(collect.highlight().id());
                        if (item != null) {
                            item.location = collect.id();
                        }
                    }
                    viewModel.resultLiveData.setValue(Resource.success(viewModel.highlights));
                }
                break;
            }
        }
    }
}
