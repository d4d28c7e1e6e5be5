/*
 * Rx observer whose behaviour is chosen by a variant code. Variant 0 finishes a request for
 * LibraryActivity. On success or error it clears all user data, dismisses the progress indicator
 * and releases the activity's wake lock if held, and on success it also refreshes tab visibility.
 * Any other variant loads book ids: each Retrofit response's JSON:API list of BratatroBook
 * replaces the activity's pending item ids, while subscribe, complete and error are only logged.
 */
package com.bratatro.mooreader.library;

import android.os.PowerManager;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.rest.MooServerException;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

import logging.Logger;

import retrofit2.Response;

public final class LibraryFetchObserver implements Observer {
    public final int variant;
    public final LibraryActivity activity;

    public LibraryFetchObserver(LibraryActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    private final void prepare() {
    }

    private final void addDisposable(Disposable disposable) {
    }

    @Override
    public final void onComplete() {
        switch (this.variant) {
            case 0:
                return;
            default:
                Logger.verbose();
                return;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (this.variant) {
            case 0:
                LibraryActivity libraryActivity = this.activity;
                // User data is cleared on the error path as well, so this step runs whatever the
                // request's outcome.
                LibraryActivity.clearAllUserData(libraryActivity);
                libraryActivity.dismissProgress();
                PowerManager.WakeLock wakeLock = libraryActivity.wakeLock;
                // The isHeld check avoids releasing a lock that is not held, which throws for
                // reference-counted wake locks.
                if (wakeLock != null && wakeLock.isHeld()) {
                    libraryActivity.wakeLock.release();
                    return;
                }
                return;
            default:
                // Errors in this variant are only logged, leaving pending items unchanged.
                Logger.error();
                throwable.printStackTrace();
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.variant) {
            case 0:
                LibraryActivity libraryActivity = this.activity;
                LibraryActivity.clearAllUserData(libraryActivity);
                libraryActivity.dismissProgress();
                // getClass() acts as a null check: a null userSession throws NullPointerException
                // before tabs are updated.
                libraryActivity.userSession.getClass();
                libraryActivity.updateTabVisibility();
                PowerManager.WakeLock wakeLock = libraryActivity.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    libraryActivity.wakeLock.release();
                    return;
                }
                return;
            default:
                // The value must be a Retrofit Response with a JSONAPIDocument body; otherwise the
                // cast throws ClassCastException.
                JSONAPIDocument jSONAPIDocument = (JSONAPIDocument) ((Response) obj).body();
                if (jSONAPIDocument != null) {
                    List list = (List) jSONAPIDocument.get();
                    if (list != null) {
                        LibraryActivity libraryActivity2 = this.activity;
                        // Old ids are cleared first so the pending items reflect only this
                        // response; an empty list leaves them empty.
                        libraryActivity2.pendingItems.items.clear();
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            libraryActivity2.pendingItems.add(((BratatroBook) it.next()).id);
                        }
                        return;
                    }
                    // A missing body and a body without a data list raise different messages, so
                    // the two failures can be told apart.
                    throw new MooServerException("Data parsing error");
                }
                throw new MooServerException("Server no data");
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.variant) {
            case 0:
                return;
            default:
                Logger.verbose();
                return;
        }
    }
}
