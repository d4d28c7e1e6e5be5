/*
 * Receives the result of a wishlist request for the activity's book and keeps the local wishlist
 * and the popup in step with it. The mode picks the request: mode 0 treats a successful response
 * as an add, and any other mode treats a 204 response as a removal. In both cases the popup's sync
 * status is then set from whether the wishlist now holds the book, and the progress indicator is
 * hidden after every response and every error.
 */
package audiobook.actions;

import app.library.popup.ReaderPopupDialog;

import android.widget.Toast;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public final class BookmarkSyncObserver implements Observer {

    /**
     * 0 for an add request, any other value for a removal; every callback switches on it.
     */
    public final int mode;
    public final AudiobookPlayerActivity activity;
    public final ReaderPopupDialog presenter;

    public BookmarkSyncObserver(AudiobookPlayerActivity activity2, ReaderPopupDialog presenter2, int mode2) {
        this.mode = mode2;
        this.activity = activity2;
        this.presenter = presenter2;
    }

    /**
     * Only logs through Logger2.e; the disposable is not kept, so this observer cannot cancel the
     * request.
     */
    public final void onSubscribe(Disposable disposable) {
        switch (this.mode) {
            case 0:
                Logger2.e();
                return;
            default:
                Logger2.e();
                return;
        }
    }

    public final void onNext(Object obj) {
        Response response = (Response) obj;
        switch (this.mode) {
            case 0:
                if (response.isSuccessful()) {
                    AudiobookPlayerActivity audiobookPlayerActivity = this.activity;
                    audiobookPlayerActivity.wishlist.add(audiobookPlayerActivity.book.bookId);
                } else {
                    try {
                        // A failed add is read as a JSON body with an "errors" array, and only the
                        // first entry's "detail" is shown; a missing or non-JSON body is printed
                        // and no toast appears.
                        JSONArray jSONArray = new JSONObject(response.errorBody().string()).getJSONArray("errors");
                        if (jSONArray.length() > 0) {
                            JSONObject jSONObject2 = (JSONObject) jSONArray.get(0);
                            Toast.makeText(this.activity, jSONObject2.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    ReaderPopupDialog popupMenu = this.presenter;
                    AudiobookPlayerActivity audiobookPlayerActivity2 = this.activity;
                    // Read back from the wishlist rather than from the response, so the popup
                    // shows the local state even when the request failed; exceptions here are
                    // ignored.
                    boolean contains = audiobookPlayerActivity2.wishlist.items.contains(audiobookPlayerActivity2.book.bookId);
                    popupMenu.updateSyncStatus(contains);
                } catch (Exception e2) {
                }
                ReaderPopupDialog popupDialog = this.presenter;
                popupDialog.setProgressVisible(false);
                return;
            default:
                // Only 204 counts as a removal; any other status, including other 2xx codes,
                // leaves the wishlist unchanged.
                if (response.code() == 204) {
                    AudiobookPlayerActivity audiobookPlayerActivity3 = this.activity;
                    audiobookPlayerActivity3.wishlist.items.remove(audiobookPlayerActivity3.book.bookId);
                }
                try {
                    ReaderPopupDialog popupMenu2 = this.presenter;
                    AudiobookPlayerActivity audiobookPlayerActivity4 = this.activity;
                    boolean contains2 = audiobookPlayerActivity4.wishlist.items.contains(audiobookPlayerActivity4.book.bookId);
                    popupMenu2.updateSyncStatus(contains2);
                } catch (Exception e3) {
                }
                ReaderPopupDialog popupDialog2 = this.presenter;
                popupDialog2.setProgressVisible(false);
                return;
        }
    }

    /**
     * Errors go to ErrorReporter and only hide the progress; neither the wishlist nor the sync
     * status is touched.
     */
    public final void onError(Throwable th) {
        switch (this.mode) {
            case 0:
                ErrorReporter.report(th);
                ReaderPopupDialog popupDialog = this.presenter;
                popupDialog.setProgressVisible(false);
                return;
            default:
                ErrorReporter.report(th);
                ReaderPopupDialog popupDialog2 = this.presenter;
                popupDialog2.setProgressVisible(false);
                return;
        }
    }

    public final void onComplete() {
        switch (this.mode) {
            case 0:
                Logger2.e();
                return;
            default:
                Logger2.e();
                return;
        }
    }
}
