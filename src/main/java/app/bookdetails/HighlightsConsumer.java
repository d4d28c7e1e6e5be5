/*
 * Applies the results of the book-details network calls to BookDetailsViewModel, with an integer
 * type choosing the branch. The list branches, 0 for highlights and 8 for reviews, build a display
 * model and publish it. They then start like and collect lookups for the same ids, subscribing new
 * HighlightsConsumer instances of types 15 to 18 with ErrorConsumer fallbacks, and add each
 * Disposable to viewModel.disposables. The lookup and post branches change the published list
 * entries in place and set the same Resource again so observers redraw. Those branches need
 * highlightsLiveData or reviewsLiveData to still hold the success Resource built by branch 0 or 8.
 */
package app.bookdetails;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroReview;

import resource.Resource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger;

import model.HighlightData;
import model.ReadingGoalData;
import model.ReadingHistory;

import app.viewmodel.BaseViewModel;

import org.json.JSONObject;

import errors.ErrorReporter;

import retrofit2.Response;

public final class HighlightsConsumer implements Consumer<Object> {
    public final BookDetailsViewModel viewModel;
    /**
     * Fixed at construction; chooses the branch of accept. Types outside 0 to 20 reach the
     * review-like branch through default.
     */
    public final int type;

    public HighlightsConsumer(BookDetailsViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object it) {
        final BookDetailsViewModel viewModel = this.viewModel;
        // The repository supplies the API client for the follow-up requests that branches 0 and 8
        // start.
        final BlacklistService repository = viewModel.repository;
        final MutableLiveData highlightsLiveData = viewModel.highlightsLiveData;

        switch (type) {
            case 0:
                Response<JSONAPIDocument<List<BratatroHighlight>>> highlightsResp = (Response<JSONAPIDocument<List<BratatroHighlight>>>) it;

                // Failures are checked in order: an unsuccessful response publishes the server's
                // message from BaseViewModel.errorMessageOf, while a missing body or a missing
                // list publishes an error with an empty message.
                if (!highlightsResp.isSuccessful()){
                    highlightsLiveData.setValue(Resource.error(null, BaseViewModel.errorMessageOf(highlightsResp)));
                    break;
                }

                if(highlightsResp.body() == null) {
                    highlightsLiveData.setValue(Resource.error(null,""));
                    break;
                }

                List<BratatroHighlight> highlights = highlightsResp.body().get();
                if(highlights == null) {
                    highlightsLiveData.setValue(Resource.error(null,""));
                    break;
                }

                Map meta = highlightsResp.body().getMeta();
                int limit = 0;
                int count = 0;
                if (meta != null ) {
                    try {
                        // The count entry of the meta map is turned into text and parsed as a JSON
                        // object holding limit and total. If a key is missing or the text is not
                        // JSON, the catch logs the problem and both values stay 0.
                        JSONObject jsonObject = new JSONObject(String.valueOf(highlightsResp.body().getMeta().get("count")));
                        limit = jsonObject.getInt("limit");
                        count = jsonObject.getInt("total");

                        // A limit of 0 publishes an error whose data is the total count and leaves
                        // accept at once, so no highlights are shown and no lookups start; since
                        // nothing follows the switch, return here acts like break apart from
                        // skipping the lookups.
                        if (limit == 0) {
                            highlightsLiveData.setValue(Resource.error(count,"本書不提供公開的劃線"));
                            return;
                        }
                    } catch (Exception e) {
                        e.toString();
                        Logger.log();
                    }
                }

                final StringBuilder sb = new StringBuilder();
                ArrayList<HighlightData> alHighlight = new ArrayList<>();
                // Each highlight becomes a HighlightData in the order received, and its id is
                // appended with a trailing comma.
                for (BratatroHighlight highlight : highlights) {
                    alHighlight.add(new HighlightData(highlight));
                    sb.append(highlight.id()).append(",");
                }

                // Both limit and total must exceed 5 for complete to be true: limit 5 with total
                // 12 gives false, limit 10 with total 12 gives true, and a failed meta parse gives
                // false.
                boolean showMore = (limit > 5 && count > 5);
                ReadingGoalData readingGoalData = new ReadingGoalData();
                readingGoalData.records = alHighlight;
                readingGoalData.complete = showMore;
                readingGoalData.count = count;
                // The label caps the shown number: a count of 42 gives 劃線(42), and 1200 gives
                // 劃線(999+).
                readingGoalData.cursor = (count > 999) ? "劃線(999+)" : "劃線(" + count + ")";
                highlightsLiveData.setValue(Resource.success(readingGoalData));

                // The regex strips the one trailing comma, so ids h1 and h2 become h1,h2; an empty
                // highlight list gives an empty string and skips the request.
                String likeIds = sb.toString().replaceAll(",$", "");
                if (!likeIds.equals("")) {
                    // This local String shadows the int type field inside the block; the follow-up
                    // consumers still get their explicit types.
                    String type = "highlights";
                    String bookId = viewModel.bookId;
                    // Existing likes for these highlights come back to type 17, with
                    // ErrorConsumer(11) on failure.
                    Disposable disposableGetLike = repository.apiClient.getMooService()
                            .getApi()
                            .getLikeByBook(type,likeIds,bookId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HighlightsConsumer(viewModel ,17), new ErrorConsumer(11));
                    viewModel.disposables.add(disposableGetLike);
                }

                // The same id list is built again for existing collects, which come back to type
                // 15, with ErrorConsumer(9) on failure.
                String locationIds = sb.toString().replaceAll(",$", "");
                if (!locationIds.equals("")) {
                    String type = "highlights";
                    String bookId = viewModel.bookId;
                    Disposable disposableGetCollect = repository.apiClient.getMooService()
                            .getApi()
                            .getCollectByBook(type,locationIds,bookId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HighlightsConsumer(viewModel ,15), new ErrorConsumer(9));
                    viewModel.disposables.add(disposableGetCollect);
                }
                break;

            case 1:
            default:
                // post like for reviews
                Response<BratatroLike> likeResp2 = (Response<BratatroLike>) it;
                final MutableLiveData reviewsLiveData2 =  viewModel.reviewsLiveData;
                if (likeResp2.isSuccessful()) {
                    BratatroLike bratatroNote = likeResp2.body();
                    if (bratatroNote != null){
                        // The casts need reviewsLiveData to hold the success Resource from branch
                        // 8; an error or loading Resource has no ReadingHistory, and the cast or
                        // the field access throws.
                        for (ReviewVO reviewVO : (ArrayList<ReviewVO>) ((ReadingHistory) ((Resource) reviewsLiveData2.getValue()).data).entries) {
                            if (reviewVO.reviewId.equals(bratatroNote.review().id())) {
                                reviewVO.addLikeCount(1);
                                reviewVO.likeId = bratatroNote.id();
                            }
                        }
                        // The list was changed in place, so the same Resource is set again;
                        // LiveData notifies observers on every setValue, even when the object is
                        // unchanged.
                        reviewsLiveData2.setValue((Resource) reviewsLiveData2.getValue());
                    }
                }
                break;

            case 2:
            case 5:
                // Branches 2, 5, 3, 7 and 14 receive a Disposable; only 14 keeps it, and the
                // others just publish a loading state.
                Disposable disposableAccount = (Disposable) it;
                viewModel.accountStatus.setValue(Resource.loading(null));
                break;

            case 3:
            case 7:
                Disposable disposablePurchase = (Disposable) it;
                viewModel.purchaseStatus.setValue(Resource.loading(null));
                break;

            case 4:
                Throwable errHighlights = (Throwable) it;
                // Branches 4 and 9 report the failure and publish an error with an empty message,
                // for highlights and for reviews respectively.
                ErrorReporter.report(errHighlights);
                highlightsLiveData.setValue(Resource.error(null, ""));
                break;

            case 6:
                // post collect for reviews
                Response<BratatroCollect> collectResp = (Response<BratatroCollect>) it;
                final MutableLiveData collectReviewsLiveData = viewModel.reviewsLiveData;
                if (collectResp.isSuccessful()) {
                    BratatroCollect bratatroCollect = collectResp.body();
                    if (bratatroCollect != null){
                        for (ReviewVO reviewVO : (ArrayList<ReviewVO>) ((ReadingHistory) ((Resource) collectReviewsLiveData.getValue()).data).entries) {
                            if (reviewVO.reviewId.equals(bratatroCollect.review().id())) {
                                reviewVO.addCollectCount(1);
                                reviewVO.collectId = bratatroCollect.id();
                            }
                        }
                        collectReviewsLiveData.setValue((Resource) collectReviewsLiveData.getValue());
                    }
                }
                break;

            case 8:
                Response<JSONAPIDocument<List<BratatroReview>>> reviewsResp = (Response<JSONAPIDocument<List<BratatroReview>>>) it;
                final MutableLiveData reviewsLiveData = viewModel.reviewsLiveData;

                if (!reviewsResp.isSuccessful()){
                    reviewsLiveData.setValue(Resource.error(null, BaseViewModel.errorMessageOf(reviewsResp)));
                    break;
                }

                if(reviewsResp.body() == null) {
                    reviewsLiveData.setValue(Resource.error(null,""));
                    break;
                }

                // Same failure order as the highlight list branch.
                List<BratatroReview> reviews = reviewsResp.body().get();
                if(reviews == null) {
                    reviewsLiveData.setValue(Resource.error(null,""));
                    break;
                }

                String countStr = "0";
                // Without meta the count stays "0"; otherwise total_count is turned into text,
                // which Integer.parseInt must read as a whole number.
                if (reviewsResp.body().getMeta() != null) {
                    Map reviewsMeta = reviewsResp.body().getMeta();
                    countStr = String.valueOf(reviewsMeta.get("total_count"));
                }

                StringBuilder sbReview = new StringBuilder();
                ArrayList<ReviewVO> entries = new ArrayList<>();
                for (BratatroReview review : reviews) {
                    entries.add(new ReviewVO(review));
                    sbReview.append(review.id()).append(",");
                }

                final int reviewCount = Integer.parseInt(countStr);
                ReadingHistory readingHistory = new ReadingHistory();
                readingHistory.entries = entries;
                readingHistory.total = reviewCount;
                // Same cap as the highlight label: 37 gives 書評(37), and 1500 gives 書評(999+).
                readingHistory.title = (reviewCount > 999) ? "書評(999+)" : "書評(" + reviewCount + ")";
                reviewsLiveData.setValue(Resource.success(readingHistory));

                String reviewIds = sbReview.toString().replaceAll(",$", "");
                if (!reviewIds.equals("")) {
                    Observable observableLikes;
                    // Audiobooks use the audiobook endpoints with the playback_reviews type, and
                    // other products use the book endpoints with reviews. Likes come back to type
                    // 16 with ErrorConsumer(10); collects come back to type 18 with
                    // ErrorConsumer(12).
                    if(viewModel.productType.equals("audiobook")){
                        String bookId = viewModel.bookId;
                        observableLikes = repository.apiClient.getMooService()
                                .getApi()
                                .getLikeByAudiobook("playback_reviews", reviewIds, bookId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    } else {
                        String bookId = viewModel.bookId;
                        observableLikes = repository.apiClient.getMooService()
                                .getApi()
                                .getLikeByBook("reviews", reviewIds, bookId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }

                    Disposable disposableGetLike = observableLikes.subscribe(new HighlightsConsumer(viewModel ,16),new ErrorConsumer(10));
                    viewModel.disposables.add(disposableGetLike);
                }

                String collectReviewsIds = sbReview.toString().replaceAll(",$", "");
                if (!collectReviewsIds.equals("")) {
                    Observable observableCollects;
                    if(viewModel.productType.equals("audiobook")){
                        String bookId = viewModel.bookId;
                        observableCollects = repository.apiClient.getMooService()
                                .getApi()
                                .getCollectByAudiobook("playback_reviews",collectReviewsIds,bookId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    } else {
                        String bookId = viewModel.bookId;
                        observableCollects = repository.apiClient.getMooService()
                                .getApi()
                                .getCollectByBook("reviews",collectReviewsIds,bookId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }

                    Disposable disposableGetCollect = observableCollects.subscribe(new HighlightsConsumer(viewModel,18), new ErrorConsumer(12));
                    viewModel.disposables.add(disposableGetCollect);
                }
                break;

            case 9:
                Throwable errReviews = (Throwable) it;
                ErrorReporter.report(errReviews);
                viewModel.reviewsLiveData.setValue(Resource.error(null, ""));
                break;

            case 10:
                // post like for highlights
                Response<BratatroLike> likeResp = (Response<BratatroLike>) it;
                if (likeResp.isSuccessful()) {
                    BratatroLike bratatroNote = likeResp.body();
                    if (bratatroNote != null){
                        // A like just posted on a highlight: likeCount rises by 1, and note stores
                        // the like id, the field UndoActionConsumer type 1 compares against.
                        for (HighlightData highlight : (ArrayList<HighlightData>) ((ReadingGoalData) ((Resource) highlightsLiveData.getValue()).data).records) {
                            if (highlight.highlightId.equals(bratatroNote.highlight().id())) {
                                highlight.likeCount += 1;
                                highlight.note = bratatroNote.id();
                            }
                        }
                        highlightsLiveData.setValue((Resource) highlightsLiveData.getValue());
                    }
                }
                break;

            case 11:
                // Types 11 and 12 both set commentsLiveData to TRUE; type 12 also logs.
                viewModel.commentsLiveData.setValue(Boolean.TRUE);
                break;

            case 12:
                viewModel.commentsLiveData.setValue(Boolean.TRUE);
                it.toString();
                Logger.log();
                break;

            case 13:
                // post collect for highlights
                Response<BratatroCollect> collectResp2 = (Response<BratatroCollect>) it;
                final MutableLiveData highlightsLiveData2 = viewModel.highlightsLiveData;
                if (collectResp2.isSuccessful()) {
                    BratatroCollect bratatroCollect = collectResp2.body();
                    if (bratatroCollect != null){
                        for (HighlightData highlight : (ArrayList<HighlightData>) ((ReadingGoalData) ((Resource) highlightsLiveData2.getValue()).data).records) {
                            if (highlight.highlightId.equals(bratatroCollect.highlight().id())) {
                                highlight.collectCount += 1;
                                highlight.location = bratatroCollect.id();
                            }
                        }
                        highlightsLiveData2.setValue((Resource) highlightsLiveData2.getValue());
                    }
                }
                break;

            case 14:
                Disposable disposable2 = (Disposable) it;
                viewModel.audiobookLiveData.setValue(Resource.loading(null));
                // Kept with the follow-up requests in viewModel.disposables.
                viewModel.disposables.add(disposable2);
                break;

            case 15:
                // Collect List for Highlight
                Response<JSONAPIDocument<List<BratatroCollect>>> responseCollectHighlightList = (Response<JSONAPIDocument<List<BratatroCollect>>>) it;
                MutableLiveData mCollectListHighlight = viewModel.highlightsLiveData;
                if (responseCollectHighlightList.isSuccessful() && responseCollectHighlightList.body() != null) {
                    // Lookup results only record the collect id on each matching highlight and
                    // leave counts untouched. Each highlight is compared with each collect, so the
                    // work grows with the product of the two list sizes.
                    List<BratatroCollect> bratatroCollectListHighlight = responseCollectHighlightList.body().get();
                    for (HighlightData highlight : (ArrayList<HighlightData>) ((ReadingGoalData) ((Resource) mCollectListHighlight.getValue()).data).records) {
                        for (BratatroCollect bratatroCollect : bratatroCollectListHighlight) {
                            if (highlight.highlightId.equals(bratatroCollect.highlight().id())) {
                                highlight.location = bratatroCollect.id();
                            }
                        }
                    }
                    mCollectListHighlight.setValue((Resource) mCollectListHighlight.getValue());
                }
                break;

            case 16:
                // Like List for Review
                Response<JSONAPIDocument<List<BratatroLike>>> responseReviewList = (Response<JSONAPIDocument<List<BratatroLike>>>) it;
                MutableLiveData mReviewListLike = viewModel.reviewsLiveData;
                if (responseReviewList.isSuccessful() && responseReviewList.body() != null) {
                    // Records the like id on each matching review, the value UndoActionConsumer
                    // type 0 compares against; counts are left as the server sent them.
                    List<BratatroLike> bratatroLikeList = responseReviewList.body().get();
                    for (ReviewVO reviewVO : (ArrayList<ReviewVO>) ((ReadingHistory) ((Resource) mReviewListLike.getValue()).data).entries) {
                        for (BratatroLike bratatroLike : bratatroLikeList) {
                            if (reviewVO.reviewId.equals(bratatroLike.review().id())) {
                                reviewVO.likeId = bratatroLike.id();
                            }
                        }
                    }
                    mReviewListLike.setValue((Resource) mReviewListLike.getValue());
                }
                break;

            case 17:
                // Like List
                Response<JSONAPIDocument<List<BratatroLike>>> responseHighlightList = (Response<JSONAPIDocument<List<BratatroLike>>>) it;
                MutableLiveData mHighlightList = viewModel.highlightsLiveData;
                if (responseHighlightList.isSuccessful() && responseHighlightList.body() != null) {
                    // Highlight like ids are kept in the note field, matching what branch 10
                    // writes.
                    List<BratatroLike> bratatroLikeList = responseHighlightList.body().get();
                    for (HighlightData highlight : (ArrayList<HighlightData>) ((ReadingGoalData) ((Resource) mHighlightList.getValue()).data).records) {
                        for (BratatroLike bratatroLike : bratatroLikeList) {
                            if (highlight.highlightId.equals(bratatroLike.highlight().id())) {
                                highlight.note = bratatroLike.id();
                            }
                        }
                    }
                    mHighlightList.setValue((Resource) mHighlightList.getValue());
                }
                break;

            case 18:
                // Collect List for Review
                Response<JSONAPIDocument<List<BratatroCollect>>> responseCollectList = (Response<JSONAPIDocument<List<BratatroCollect>>>) it;
                MutableLiveData mCollectListReivew = viewModel.reviewsLiveData;
                if (responseCollectList.isSuccessful() && responseCollectList.body() != null) {
                    List<BratatroCollect> bratatroCollectListReview = responseCollectList.body().get();
                    for (ReviewVO reviewVO : (ArrayList<ReviewVO>) ((ReadingHistory) ((Resource) mCollectListReivew.getValue()).data).entries) {
                        for (BratatroCollect bratatroCollect : bratatroCollectListReview) {
                            // Audiobook collects point at audiobookReview rather than review, so
                            // the id is read from the relation that matches the product type
                            // branch 8 used for the request.
                            String mReviewId = viewModel.productType.equals("audiobook") ? bratatroCollect.audiobookReview().id() : bratatroCollect.review().id();
                            if (reviewVO.reviewId.equals(mReviewId)){
                                reviewVO.collectId = bratatroCollect.id();
                            }
                        }
                    }
                    mCollectListReivew.setValue((Resource) mCollectListReivew.getValue());
                }
                break;

            case 19:
                Pair pair = (Pair) it;
                // Branch 19 publishes the pair as the audiobook success; branch 20 logs and
                // publishes an audiobook error with an empty message.
                viewModel.audiobookLiveData.setValue(Resource.success(pair));
                break;

            case 20:
                Throwable errT = (Throwable) it;
                Logger.logError();
                viewModel.audiobookLiveData.setValue(Resource.error(null,""));
                break;

        }
    }
}
