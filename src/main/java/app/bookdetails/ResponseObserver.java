/*
 * Receives the results of book-details network calls in two roles, set by which constructor was
 * used. As an RxJava Observer it needs the fragment and updates the favorite icon, the fragment's
 * shelf store and tab visibility. As a Retrofit Callback it needs the view model and posts the
 * parsed contents to LiveData. Each constructor leaves the other reference null, so an instance
 * must only be used in the role its constructor set up.
 */
package app.bookdetails;

import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.profile.StringSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bratatro.mooservice.model.v3.json.BratatroToc;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import resource.Resource;

import errors.ErrorReporter;

/**
 * Observer for favorite-shelf requests. Variant 0 handles an add and any other value a removal.
 * Every callback ends with updateTabVisibility(1).
 * Built with a view model (BookDetailsViewModel.loadToc, variant 23) it is the table of contents'
 * Callback instead: the JSON body is read into a BratatroToc and posted to tocLiveData, a failed
 * response or call as an error.
 */
public final class ResponseObserver implements Observer, Callback {

    public final int variant;
    public final BookDetailsFragment fragment;
    public final BookDetailsViewModel viewModel;

    public ResponseObserver(BookDetailsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.viewModel = null;
    }

    public ResponseObserver(BookDetailsViewModel viewModel, int variant) {
        this.variant = variant;
        this.fragment = null;
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            // string() consumes the body, so it is read and parsed once here; a malformed body
            // throws into the catch and ends as an error.
            if (response.isSuccessful() && response.body() != null) {
                BratatroToc toc = new Gson().fromJson(((ResponseBody) response.body()).string(), BratatroToc.class);
                viewModel.tocLiveData.postValue(Resource.success(toc));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a non-2xx status, a null body or any parse failure; postValue may be called
        // from any thread.
        viewModel.tocLiveData.postValue(Resource.error(null, ""));
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        viewModel.tocLiveData.postValue(Resource.error(null, ""));
    }

    @Override
    public final void onNext(Object response) {
        switch (variant) {
        case 0:
            Response response2 = (Response) response;
            if (response2.isSuccessful()) {
                fragment.updateFavoriteIcon(true);
                fragment.shelfStore.add(fragment.book.bookId);
            } else {
                try {
                    // The error body is expected to look like {"errors":[{"detail":"..."}]}, and
                    // only the first detail is shown as a toast. An empty errors array shows
                    // nothing, and a body that is not this JSON is printed and skipped.
                    String string = response2.errorBody().string();
                    JSONArray errors = new JSONObject(string).getJSONArray("errors");
                    if (errors.length() > 0) {
                        String detail = ((JSONObject) errors.get(0)).getString("detail");
                        Toast.makeText(fragment.getContext(), detail, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after both the success and the failure path, so tab visibility is refreshed for
            // every add response.
            fragment.updateTabVisibility(1);
            break;
        default:
            // Only status 204 counts as a removal; a 200 response, for example, leaves the icon
            // and shelfStore unchanged.
            if (((Response) response).code() == 204) {
                fragment.updateFavoriteIcon(false);
                StringSet shelfStore = fragment.shelfStore;
                String bookId = fragment.book.bookId;
                shelfStore.items.remove(bookId);
            }
            fragment.updateTabVisibility(1);
        }
    }


    @Override
    public final void onSubscribe(Disposable d) {
        switch (variant) {
            case 0:
                // Both variants keep the subscription in fragment.disposables in the same way.
                fragment.disposables.add(d);
                Logger2.verbose();
                break;
            default:
                fragment.disposables.add(d);
                Logger2.verbose();
        }
    }


    @Override
    public final void onError(Throwable e) {
        switch (variant) {
            case 0:
                // Errors are reported and tab visibility is still refreshed, matching what onNext
                // and onComplete do.
                ErrorReporter.report(e);
                fragment.updateTabVisibility(1);
                break;
            default:
                ErrorReporter.report(e);
                fragment.updateTabVisibility(1);
        }
    }


    @Override
    public final void onComplete() {
        switch (variant) {
            case 0:
                Logger2.verbose();
                fragment.updateTabVisibility(1);
                break;
            default:
                Logger2.verbose();
                fragment.updateTabVisibility(1);
        }
    }
}
