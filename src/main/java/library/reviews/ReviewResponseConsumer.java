/*
 * Applies API results to ReviewListViewModel's cached reviews and republishes the list through
 * reviewsResult. One class serves several callbacks, chosen by kind. Kind 5 turns a page of
 * reviews into ReviewVO objects and stores each one in both reviews and reviewsById. Later
 * branches change those same objects through the map, so publishing reviews shows the change.
 * After a page arrives, kind 5 starts two lookups for the page's ids: likes, handled by kind 4,
 * and collects, handled by kind 3.
 */
package library.reviews;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.bookdetails.ErrorConsumer;
import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger2;

import resource.Resource;

import retrofit2.Response;

public final class ReviewResponseConsumer implements Consumer {
    public final int kind;
    public final ReviewListViewModel owner;

    public ReviewResponseConsumer(ReviewListViewModel reviewListViewModel, int i) {
        this.kind = i;
        this.owner = reviewListViewModel;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // kind selects the handled result: like/collect posts, like/collect lookups, a review page, or an error
        switch (i) {
            case 0:
                Response response = (Response) obj;
                ReviewListViewModel reviewListViewModel = this.owner;
                HashMap<String, ReviewVO> reviewById = reviewListViewModel.reviewsById;
                // An unsuccessful or empty response leaves the cache and the LiveData untouched.
                if (response.isSuccessful() && response.body() != null) {
                    BratatroLike data = (BratatroLike) response.body();
                    // Only a review present in the cache is updated. A like for an id that is not
                    // loaded is ignored, but the list is still republished.
                    if (reviewById.get(data.review().id()) != null) {
                        reviewById.get(data.review().id()).likeId = data.id();
                        reviewById.get(data.review().id()).addLikeCount(1);
                    }
                    reviewListViewModel.reviewsResult.setValue(Resource.success(reviewListViewModel.reviews));
                }
                break;
            case 1:
                Response response2 = (Response) obj;
                ReviewListViewModel reviewListViewModel2 = this.owner;
                HashMap<String, ReviewVO> reviewById2 = reviewListViewModel2.reviewsById;
                // Kind 1 handles a posted collect: it adds one to the collect count and stores the
                // new collect id.
                if (response2.isSuccessful() && response2.body() != null) {
                    BratatroCollect data3 = (BratatroCollect) response2.body();
                    if (reviewById2.get(data3.review().id()) != null) {
                        reviewById2.get(data3.review().id()).addCollectCount(1);
                        reviewById2.get(data3.review().id()).collectId = data3.id();
                    }
                    reviewListViewModel2.reviewsResult.setValue(Resource.success(reviewListViewModel2.reviews));
                }
                break;
            case 2:
                Response response3 = (Response) obj;
                ReviewListViewModel reviewListViewModel3 = this.owner;
                HashMap<String, ReviewVO> reviewById3 = reviewListViewModel3.reviewsById;
                // Kind 2 handles a posted audiobook like and applies the same change as kind 0.
                if (response3.isSuccessful() && response3.body() != null) {
                    BratatroLike like = (BratatroLike) response3.body();
                    if (reviewById3.get(like.review().id()) != null) {
                        reviewById3.get(like.review().id()).likeId = like.id();
                        reviewById3.get(like.review().id()).addLikeCount(1);
                    }
                    reviewListViewModel3.reviewsResult.setValue(Resource.success(reviewListViewModel3.reviews));
                }
                break;
            case 3:
                Response response4 = (Response) obj;
                ReviewListViewModel reviewListViewModel4 = this.owner;
                HashMap<String, ReviewVO> reviewById4 = reviewListViewModel4.reviewsById;
                if (response4.isSuccessful() && response4.body() != null) {
                    // The collect lookup returns a list. Audiobook collects name their review
                    // through audiobookReview(); other collects use review().
                    for (BratatroCollect collection : (List<BratatroCollect>) ((JSONAPIDocument) response4.body()).get()) {
                        if (reviewListViewModel4.bookType.equals("audiobook")) {
                            if (reviewById4.get(collection.audiobookReview().id()) != null) {
                                reviewById4.get(collection.audiobookReview().id()).collectId = collection.id();
                            }
                        } else if (reviewById4.get(collection.review().id()) != null) {
                            reviewById4.get(collection.review().id()).collectId = collection.id();
                        }
                    }
                    reviewListViewModel4.reviewsResult.setValue(Resource.success(reviewListViewModel4.reviews));
                }
                break;
            case 4:
                Response response5 = (Response) obj;
                ReviewListViewModel reviewListViewModel5 = this.owner;
                HashMap<String, ReviewVO> reviewById5 = reviewListViewModel5.reviewsById;
                if (response5.isSuccessful() && response5.body() != null) {
                    // The like lookup sets likeId only. Counts are left alone because they already
                    // came with the review page.
                    for (BratatroLike like2 : (List<BratatroLike>) ((JSONAPIDocument) response5.body()).get()) {
                        if (reviewById5.get(like2.review().id()) != null) {
                            reviewById5.get(like2.review().id()).likeId = like2.id();
                        }
                    }
                    reviewListViewModel5.reviewsResult.setValue(Resource.success(reviewListViewModel5.reviews));
                }
                break;
            case 5:
                Response response6 = (Response) obj;
                ReviewListViewModel reviewListViewModel6 = this.owner;
                ServiceRegistry serviceRegistry = reviewListViewModel6.apiProvider;
                ArrayList reviews6 = reviewListViewModel6.reviews;
                MutableLiveData reviewsResult6 = reviewListViewModel6.reviewsResult;
                // There are three error paths. An unsuccessful response publishes the message from
                // errorMessageOf. A null body or a null data list publishes an error with an empty
                // message.
                if (response6.isSuccessful()) {
                    if (response6.body() == null) {
                        reviewsResult6.setValue(Resource.error(null, ""));
                    } else {
                        List collects = (List) ((JSONAPIDocument) response6.body()).get();
                        if (collects == null) {
                            reviewsResult6.setValue(Resource.error(null, ""));
                        } else {
                            // total_count is turned into text with String.valueOf and then parsed.
                            // For example, 120 gives "120" and then 120. A missing key gives
                            // "null", which fails to parse; the failure is logged and totalCount
                            // keeps its previous value.
                            if (((JSONAPIDocument) response6.body()).getMeta() != null) {
                                String totalCount = String.valueOf(((JSONAPIDocument) response6.body()).getMeta().get("total_count"));
                                try {
                                    reviewListViewModel6.totalCount = Integer.parseInt(totalCount);
                                } catch (NumberFormatException e) {
                                    e.toString();
                                    Logger2.log();
                                }
                            }
                            // Builds a comma-joined id list. For ids 7 and 9 the text is "7,9,",
                            // and the regex later strips the trailing comma to give "7,9".
                            StringBuilder builder = new StringBuilder();
                            ArrayList<ReviewVO> review = new ArrayList<>();
                            for (BratatroReview element : (List<BratatroReview>) collects) {
                                ReviewVO vo = new ReviewVO(element);
                                review.add(vo);
                                reviewListViewModel6.reviewsById.put(vo.reviewId, vo);
                                builder.append(element.id());
                                builder.append(",");
                            }
                            // The page is appended to reviews, not swapped in, and loadedCount
                            // becomes the new total size. The list is published before the lookups
                            // start, so rows show up without waiting for like or collect state.
                            reviews6.addAll(review);
                            reviewListViewModel6.loadedCount = reviews6.size();
                            reviewsResult6.setValue(Resource.success(reviews6));
                            String replaceAll = builder.toString().replaceAll(",$", "");
                            Logger2.log();
                            // An empty page gives an empty id string, so no lookup is made.
                            if (!replaceAll.equals("")) {
                                Disposable disposable = (reviewListViewModel6.bookType.equals("audiobook") ? serviceRegistry.getMooService().getApi().getLikeByAudiobook("playback_reviews", replaceAll, reviewListViewModel6.bookId) : serviceRegistry.getMooService().getApi().getLikeByBook("reviews", replaceAll, reviewListViewModel6.bookId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel6, 5)).subscribe(new ReviewResponseConsumer(reviewListViewModel6, 4), new ErrorConsumer(23));
                                reviewListViewModel6.disposables.add(disposable);
                            }
                            String replaceAll2 = builder.toString().replaceAll(",$", "");
                            if (!replaceAll2.equals("")) {
                                Disposable disposable2 = (reviewListViewModel6.bookType.equals("audiobook") ? serviceRegistry.getMooService().getApi().getCollectByAudiobook("playback_reviews", replaceAll2, reviewListViewModel6.bookId) : serviceRegistry.getMooService().getApi().getCollectByBook("reviews", replaceAll2, reviewListViewModel6.bookId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel6, 4)).subscribe(new ReviewResponseConsumer(reviewListViewModel6, 3), new ErrorConsumer(22));
                                reviewListViewModel6.disposables.add(disposable2);
                            }
                        }
                    }
                } else {
                    reviewsResult6.setValue(Resource.error(null, BaseViewModel.errorMessageOf(response6)));
                }
                break;
            default:
                // The default branch receives the Throwable from a failed page request and
                // publishes an error with an empty message.
                Log.getStackTraceString((Throwable) obj);
                Logger2.log();
                this.owner.reviewsResult.setValue(Resource.error(null, ""));
        }
    }
}
