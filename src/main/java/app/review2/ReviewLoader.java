/*
 * Pages through reviews and collection entries, 30 at a time, and hands each page to
 * MyReviewsActivity. loadNextPage requests one page; ReviewPageObserver kind 0 receives it,
 * advances pageIndex and, on an empty page, caps totalCount. onReviewsLoaded turns a page of
 * collection entries into one id query whose results go to ReviewCollectObserver. All fields are
 * assigned from outside and must be set before either method runs.
 */
package app.review2;

import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;
import com.bratatro.mooservice.data.ProductCategory;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroCollect;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.library2.ServiceRegistry;
import app.unlimited.ReviewCollectObserver;

public final class ReviewLoader {
    public MyReviewsActivity activity;
    public ServiceRegistry apiProvider;
    public BookshelfSettingStore session;
    public ProductCategory category;
    public int totalCount;
    public int pageIndex;
    public int idPageIndex;

    /**
     * i is a total count passed on unchanged; list holds collection entries, each pointing to a
     * review.
     */
    public final void onReviewsLoaded(int i, List list) {
        ServiceRegistry serviceRegistry = this.apiProvider;
        HashMap hashMap = new HashMap();
        StringBuilder stringBuilder = new StringBuilder();
        Observable reviewsById;
        // Maps each review id to its collection id and joins the review ids with commas
        if (this.category == ProductCategory.AudioBook) {
            for (BratatroCollect collect : (List<BratatroCollect>) list) {
                hashMap.put(collect.audiobookReview().id(), collect.id());
                stringBuilder.append(((BaseResource) collect.audiobookReview()).id);
                stringBuilder.append(",");
            }
        } else {
            for (BratatroCollect collect : (List<BratatroCollect>) list) {
                hashMap.put(collect.review().id(), collect.id());
                stringBuilder.append(((BaseResource) collect.review()).id);
                stringBuilder.append(",");
            }
        }
        // Strips the trailing comma, e.g. "12,34," becomes "12,34"; a review listed twice appears
        // twice here but keeps only its last collection id in the map.
        String ids = stringBuilder.toString().replaceAll(",$", "");
        // No entries means no query: the activity gets the count with a null list.
        if (ids.equals("")) {
            this.activity.addCollectedReviews(i, null);
            return;
        }
        if (this.category == ProductCategory.AudioBook) {
            reviewsById = serviceRegistry.getMooService().getApi().getAudiobookReviewsById(ids, 30, this.idPageIndex * 30);
        } else {
            reviewsById = serviceRegistry.getMooService().getApi().getReviewsById(ids, 30, this.idPageIndex * 30);
        }
        reviewsById.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewCollectObserver(this, hashMap, i));
    }

    public final void loadNextPage() {
        BookshelfSettingStore bookshelfSettingStore = this.session;
        ServiceRegistry serviceRegistry = this.apiProvider;
        // Stops once the offset reaches the total: with totalCount 65, pageIndex 2 loads offset 60
        // and pageIndex 3 stops; since totalCount starts at 0, it must be set above 0 before the
        // first call.
        if (this.pageIndex * 30 >= this.totalCount) {
            Logger2.debug();
            return;
        }
        MyReviewsActivity myReviewsActivity = this.activity;
        // The observer calls updateEmptyState(false) after the page is added. Only
        // ProductCategory.Book uses getReviews, every other category the audiobook endpoint, with
        // visibility "everyone" while the private bookshelf is locked.
        myReviewsActivity.updateEmptyState(true);
        (this.category == ProductCategory.Book ? serviceRegistry.getMooService().getApi().getReviews(30, this.pageIndex * 30, bookshelfSettingStore.isPrivateBookshelfLocked() ? "everyone" : null) : serviceRegistry.getMooService().getApi().getAudiobookReviews(30, this.pageIndex * 30, bookshelfSettingStore.isPrivateBookshelfLocked() ? "everyone" : null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewPageObserver(this, 0));
    }
}
