/*
 * Holds the highlights of one book and loads them from the Moo service API in requests of 50.
 * fetchHighlights posts a status to resultLiveData, sets loading, and subscribes with
 * HighlightsConsumer types 2 and 3. Those consumers fill highlights and highlightsById and publish
 * the outcome, and LoadingResetAction clears loading when the request ends. bookId, highlights,
 * networkChecker, apiProvider and resultLiveData must be non-null before fetchHighlights runs.
 */
package app.melvazo;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import app.library2.ServiceRegistry;
import app.network.NetworkStatus;
import resource.Resource;
import app.viewmodel.BaseViewModel;
import model.HighlightData;

public final class MelvaZoViewModel extends BaseViewModel {
    public MutableLiveData<Resource<ArrayList<HighlightData>>> resultLiveData;
    public MutableLiveData<Resource<ArrayList<HighlightData>>> likesLiveData;
    public MutableLiveData<Resource<ArrayList<HighlightData>>> collectsLiveData;
    // The book cover as a bitmap, posted by CoverBitmapTarget (kind 3).
    public MutableLiveData<Bitmap> coverResult;
    public String bookId;
    public ArrayList<HighlightData> highlights;
    public HashMap<String, HighlightData> highlightsById;
    public ServiceRegistry apiProvider;
    public NetworkStatus networkChecker;
    /**
     * Read from the meta of each page response; left unchanged when that meta cannot be parsed.
     */
    public int totalCount;
    public int pageLimit;
    public int loadedCount;

    public MelvaZoViewModel(Application application) {
        super(application);
    }

    public final void fetchHighlights(int id) {
        Disposable disposable;
        NetworkStatus network = networkChecker;
        MutableLiveData resultData = resultLiveData;
        // An empty list means a first load: offline posts NO_NETWORK and online posts LOADING.
        // Once items exist, offline returns without posting so the list stays, and online posts
        // loadingMore.
        if (highlights.size() == 0) {
            if (!network.isOnline()) {
                resultData.setValue(Resource.noNetwork());
                return;
            }
            resultData.setValue(Resource.loading(null));
        } else {
            if (!network.isOnline()) {
                return;
            }
            resultData.setValue(Resource.loadingMore());
        }

        // loading is cleared by LoadingResetAction 0 on success, error or disposal.
        loading = true;
        disposable = apiProvider
                .getMooService()
                .getApi()
                .getHighlightsByBookId(bookId, id, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new LoadingResetAction(this, 0))
                .subscribe(new HighlightsConsumer(this, 2),
                        new HighlightsConsumer(this, 3));
        disposables.add(disposable);
    }
}
