/*
 * Receives the result of a wishlist request for one book row, with the integer passed at
 * construction choosing between adding (0) and removing (any other value). Each subscription is
 * added to the binding's composite disposable. A successful add marks the row's item as
 * pre-ordered and records the book ID in the binding's set, and a 204 removal reverses both.
 * Analytics events are logged when available, and the activity then refreshes its wishlist state.
 */
package app.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.oblanex.TrailRecordBinding;
import app.book.model.BookItemViewModel;
import logging.Logger2;
import errors.ErrorReporter;
import app.utils.AppHelper;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.user.TrailRecordActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public final class WishlistObserver implements Observer {

    /**
     * The tag is read when the response arrives, not at subscription. If the view has been rebound
     * to another item in the meantime, that item is updated instead.
     */
    public final View itemView;
    public final String bookId;
    public final TrailRecordBinding owner;
    public final int kind;

    public WishlistObserver(TrailRecordBinding binding, View view, String id, int key) {
        kind = key;
        owner = binding;
        itemView = view;
        bookId = id;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        switch (kind){
            case 0:
                ((CompositeDisposable) owner.pressedStates).add(d);
                Logger2.debug();
                break;
            default:
                ((CompositeDisposable) owner.pressedStates).add(d);
                Logger2.debug();

                break;
        }
    }

    @Override
    public final void onNext(Object object) {
        switch (kind){
            case 0:
                Response<Void> response = (Response<Void>) object;
                // isSuccessful accepts any 2xx code, while the removal branch accepts only 204.
                if (response.isSuccessful()) {
                    ((BookItemViewModel) itemView.getTag()).isPreOrder = true;
                    ((StringSet) owner.disabledStates).add(bookId);
                    MooBookItem bookItem = ((BookItemViewModel) itemView.getTag()).bookItem;
                    Logger2.info();
                    if (AppHelper.firebaseAnalytics != null) {
                        try {
                            // Builds a one-element list so the event carries an "items" array of
                            // item bundles. Analytics failures are caught and only logged, so they
                            // never stop the refresh below.
                            ArrayList<MooBookItem> items = new ArrayList<>();
                            items.add(bookItem);
                            Bundle bundle = new Bundle();
                            ArrayList<Bundle> itemBundles = new ArrayList<>();
                            for (MooBookItem item : items) {
                                itemBundles.add(AppHelper.toItemBundle(item));
                            }
                            bundle.putParcelableArrayList("items", itemBundles);
                            AppHelper.firebaseAnalytics.logEvent("add_to_wishlist", bundle);
                        } catch (Exception ex) {
                            Logger2.warn();
                        }
                    }
                } else {
                    try {
                        // Expects a body shaped like {"errors":[{"detail":...}]} and shows only
                        // the first entry's detail as a toast. A missing body, non-JSON text or an
                        // absent key throws and is caught: no message is shown, but the refresh
                        // still runs.
                        String errorJson = response.errorBody().string();
                        JSONObject errorObject = new JSONObject(errorJson);
                        JSONArray errorArray = errorObject.getJSONArray("errors");

                        if (errorArray.length() > 0) {
                            JSONObject errorEntry = (JSONObject) errorArray.get(0);
                            String messageString = errorEntry.getString("detail");
                            Toast.makeText((TrailRecordActivity) owner.accentStates, messageString, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                ((TrailRecordActivity) owner.accentStates).refreshWishlistState();
                break;
            default:
                Response<Void> response1 = (Response<Void>) object;
                int code = response1.code();
                // Any other code, including other 2xx codes, leaves the item and set unchanged and
                // only refreshes.
                if (code == 204) {
                    ((BookItemViewModel) itemView.getTag()).isPreOrder = false;
                    ((StringSet) owner.disabledStates).items.remove(bookId);
                    MooBookItem bookItem1 = ((BookItemViewModel) itemView.getTag()).bookItem;
                    Logger2.info();
                    if (AppHelper.firebaseAnalytics != null) {
                        try {
                            Bundle bundle = AppHelper.toItemBundle(bookItem1);
                            AppHelper.firebaseAnalytics.logEvent("remove_from_wishlist", bundle);
                        } catch (Exception ex) {
                            Logger2.warn();
                        }
                    }
                }
                ((TrailRecordActivity) owner.accentStates).refreshWishlistState();
                break;
        }
    }

    @Override
    public final void onError(Throwable e) {
        // Both kinds report the error the same way; no toast or refresh happens on this path.
        switch (kind) {
            case 0:
                ErrorReporter.report(e);
                break;
            default:
                ErrorReporter.report(e);
                break;
        }

    }

    @Override
    public final void onComplete() {
        Logger2.debug();
    }
}
