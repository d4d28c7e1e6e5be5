/*
 * Holds the paged review list for one book and starts page requests. reviews, reviewsById,
 * loadedCount and totalCount are filled by ReviewResponseConsumer kind 5 and then changed by the
 * like and collect consumers. Every change is published through reviewsResult. bookId and bookType
 * must be set before loadReviews is called, because both choose the request.
 */
package library.reviews;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.library2.ServiceRegistry;
import app.network.NetworkStatus;
import app.viewmodel.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import resource.Resource;

public final class ReviewListViewModel extends BaseViewModel {
    public ServiceRegistry apiProvider;
    public String bookId;
    public String bookType;
    /**
     * Created by the factory.
     */
    public MutableLiveData actionResult;
    public int loadedCount;
    public MutableLiveData loadMoreResult;
    public NetworkStatus loginChecker;
    public ArrayList reviews;
    public MutableLiveData reviewsResult;
    public HashMap reviewsById;
    public int totalCount;

    public ReviewListViewModel(Application app) {
        super(app);
    }

    /**
     * The argument is passed to the API as the page value, with a fixed page size of 50. Empty
     * list and online publishes loading. Empty list and offline publishes offline and stops.
     * Non-empty list and offline returns without publishing anything. Non-empty list and online
     * publishes loadingMore.
     */
    public final void loadReviews(int i) {
        ServiceRegistry serviceRegistry = apiProvider;
        NetworkStatus network = loginChecker;
        MutableLiveData observable = reviewsResult;
        if (!(this.reviews.size() == 0)) {
            if (!(network.isOnline())) {
                return;
            }
            observable.setValue(Resource.loadingMore());
        } else if ((network.isOnline())) {
            observable.setValue(Resource.loading(null));
        } else {
            observable.setValue(Resource.offline());
            return;
        }
        // The loading flag is set only when a request is actually about to start.
        this.loading = true;
        // Kind 5 consumes the page and kind 6 consumes errors. LoadCompleteAction 7 runs after
        // either one.
        Disposable disposable = (this.bookType.equals("audiobook") ? serviceRegistry.getMooService().getApi().getAudiobookReviewsByBookId(this.bookId, i, 50) : serviceRegistry.getMooService().getApi().getReviewsByBookId(this.bookId, i, 50)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(this, 7)).subscribe(new ReviewResponseConsumer(this, 5), new ReviewResponseConsumer(this, 6));
        this.disposables.add(disposable);
    }
}
