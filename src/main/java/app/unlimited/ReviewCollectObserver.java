/*
 * Serves two unrelated streams, chosen by which constructor built it. For the store activity (kind
 * 0), it turns each category response into views appended to bookItems, then asks the activity to
 * load the next aggregation, so aggregations load one at a time in order. For a review loader
 * (kind 1), it tags each review with its collect id from the map, hands the list to the loader's
 * activity at the given position, and advances the loader's page index.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooservice.model.v3.BratatroReview;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedAggregation;

import app.review2.ReviewLoader;

import errors.ErrorReporter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger2;

import retrofit2.Response;

public final class ReviewCollectObserver implements Observer {
    /**
     * For kind 0 this is the index of the aggregation being loaded. For kind 1 it is the position
     * where the reviews are inserted.
     */
    public final int position;
    /**
     * Holds either a ReviewLoader or the store activity. The cast in each callback relies on kind
     * matching the constructor used.
     */
    public final Object target;
    /**
     * Holds an aggregation list for kind 0, or a map from review id to collect id for kind 1.
     */
    public final Object extra;
    public final int kind;
    
    public ReviewCollectObserver(ReviewLoader target, HashMap extra, int position) {
        kind = 1;
        this.target = target;
        this.extra = extra;
        this.position = position;
    }

    public ReviewCollectObserver(UnlimitedsStoreActivity target, int position, ArrayList extra) {
        kind = 0;
        this.target = target;
        this.position = position;
        this.extra = extra;
    }

    private void discardDisposable(Disposable d){

    }

    @Override
    public void onSubscribe(Disposable d) {
        if(kind == 0){
            Logger2.verbose();
        }
    }

    @Override
    public void onNext(Object value) {
        if(kind == 0){
            JSONAPIDocument<List<BratatroUnlimitedCategory>> document = ((Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>>) value).body();
            UnlimitedsStoreActivity activity = (UnlimitedsStoreActivity) target;
            List<BratatroUnlimitedCategory> items = document.get();
            // Each response adds one group of views, so bookItems grows in aggregation order.
            activity.bookItems.add(activity.buildCategoryViews(items));

            ArrayList<BratatroUnlimitedAggregation> _aggregations = (ArrayList<BratatroUnlimitedAggregation>) extra;
            // The chain stops after the last aggregation. For example, with 3 aggregations,
            // position 2 does not request another one.
            if(position < _aggregations.size()-1){
                activity.loadAggregation(_aggregations, position+1);
            }
        }else{
            Response response = (Response) value;
            ReviewLoader reviewLoader = (ReviewLoader) target;
            try {
                JSONAPIDocument<List<BratatroReview>> doc = (JSONAPIDocument<List<BratatroReview>>) response.body();
                List<BratatroReview> datas = doc.get();
                for(BratatroReview d:datas){
                    // HashMap.get returns null for a missing key, so a review without an entry
                    // gets a null collect id.
                    d.setCollectId(((HashMap<String, String>) extra).get(d.id()));
                }
                reviewLoader.activity.addCollectedReviews(position, datas);
                // The page index advances only after the reviews are added. Any exception earlier
                // in this block is printed and leaves the index unchanged.
                reviewLoader.idPageIndex++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if(kind == 0){
            ErrorReporter.report(e);
        }else{
            ErrorReporter.report(e);
            ((ReviewLoader) target).activity.showLoading();
        }
    }

    @Override
    public void onComplete() {
        Logger2.verbose();
    }
}
