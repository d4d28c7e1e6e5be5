package app.bookdetails;

import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.profile.StringSet;

import retrofit2.Response;

import errors.ErrorReporter;

/**
 * Observer for favorite-shelf requests. Variant 0 handles an add and any other value a removal.
 * Every callback ends with updateTabVisibility(1).
 */
public final class ResponseObserver implements Observer {

    public final int variant;
    public final BookDetailsFragment fragment;

    public ResponseObserver(BookDetailsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object response) {
        switch (variant) {
        case 0:
            Response response2 = (Response) response;
            // On success, both the icon and the local shelfStore follow the server.
            if (response2.isSuccessful()) {
                fragment.updateFavoriteIcon(true);
                fragment.shelfStore.add(fragment.book.bookId);
            } else {
                // The error body is read as {"errors":[{"detail":...}]}, and only the first detail
                // is toasted. An empty array gives no toast. A null body or malformed JSON is
                // caught and only printed.
                try {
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
            fragment.updateTabVisibility(1);
            break;
        default:
            // Only HTTP 204 counts as removed. Any other code, 200 included, leaves the icon and
            // shelfStore unchanged.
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
                // Adding the subscription to the fragment's disposables lets the fragment dispose
                // it together with its others.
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
                // On a failed request the error is reported and the tabs refreshed, while the icon
                // and shelf stay unchanged.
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
                // For a single-response stream this runs after onNext, so tabs are refreshed a
                // second time.
                fragment.updateTabVisibility(1);
                break;
            default:
                Logger2.verbose();
                fragment.updateTabVisibility(1);
        }
    }
}
