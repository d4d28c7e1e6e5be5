/*
 * RxJava Observer for a retrofit call made from the reader popup. The mode decides how each
 * Response changes the activity's favoriteStore. Mode 0 adds the book id on a successful response,
 * otherwise it toasts the first error "detail" from the JSON error body. Any other mode removes
 * the id only on HTTP 204. Both modes then show in the popup whether the store holds the id, and
 * hide its progress. onError reports the throwable and hides progress, while onSubscribe and
 * onComplete only log.
 */
package app.reader.ui;

import android.widget.Toast;

import errors.ErrorReporter;
import app.library.popup.ReaderPopupDialog;
import logging.Logger2;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public final class ResponseObserver implements Observer {
    public final int mode;
    public final ReaderActivity activity;
    public final ReaderPopupDialog view;

    public ResponseObserver(ReaderActivity activity, ReaderPopupDialog view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onComplete() {
        switch (this.mode) {
            case 0: {
                Logger2.logEvent();
                return;
            }
            default: {
                Logger2.logEvent();
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        switch (this.mode) {
            case 0: {
                ErrorReporter.report(t);
                this.view.setProgressVisible(false);
                return;
            }
            default: {
                ErrorReporter.report(t);
                this.view.setProgressVisible(false);
            }
        }
    }

    @Override
    public final void onNext(Object r) {
        switch (this.mode) {
            case 0: {
                Response response = (Response) r;
                ReaderPopupDialog rpDialog = this.view;
                ReaderActivity origin = this.activity;

                // isSuccessful is true for any HTTP code from 200 to 299.
                if (response.isSuccessful()) {
                    origin.favoriteStore.add(origin.bookItem.bookId);
                } else {
                    try {
                        // The error body must be JSON shaped like {"errors":[{"detail":"X"}]},
                        // which toasts X. An empty array shows nothing, and any read or parse
                        // failure is printed with no toast.
                        String body = response.errorBody().string();
                        JSONObject json = new JSONObject(body);
                        JSONArray errors = json.getJSONArray("errors");
                        if (errors.length() > 0) {
                            JSONObject error = (JSONObject) errors.get(0);
                            String detail = error.getString("detail");
                            Toast.makeText(origin, detail, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The shown state comes from favoriteStore after the change, not from the
                    // response. A failure here is ignored, so progress is still hidden.
                    rpDialog.updateSyncStatus(origin.favoriteStore.items.contains(origin.bookItem.bookId));
                } catch (Exception ignore) {
                }
                rpDialog.setProgressVisible(false);
                return;
            }
            default: {
                Response resp = (Response) r;
                ReaderPopupDialog rpDialog = this.view;
                ReaderActivity activity = this.activity;

                // Only 204 removes the id. Other codes, including 200, leave the store as it was,
                // so the popup keeps showing the id as present.
                if (resp.code() == 204) {
                    activity.favoriteStore.items.remove(activity.bookItem.bookId);
                }

                try {
                    rpDialog.updateSyncStatus(activity.favoriteStore.items.contains(activity.bookItem.bookId));
                } catch (Exception ignore) {
                }
                rpDialog.setProgressVisible(false);
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        switch (this.mode) {
            case 0: {
                Logger2.logEvent();
                return;
            }
            default: {
                Logger2.logEvent();
            }
        }
    }
}
