/*
 * Handles LibraryActivity results and errors from RxJava, with the constructor's type choosing the
 * handling. Types 0 and 3 hide progress and show the error text. Type 1 handles a failed sync,
 * type 2 checks an upload Response, and type 4 reports import counts. Any other type only hides
 * progress. Type 1 runs the same cleanup as LibraryCompletionAction, clearing syncing and
 * releasing the wake lock, so a sync that fails and one that succeeds leave the activity in the
 * same state.
 */
package com.bratatro.mooreader.library;

import android.app.AlertDialog;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.background.DismissClickListener;
import com.bratatro.mooreader.R;
import logging.Logger2;
import errors.ErrorReporter;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import retrofit2.Response;

public final class LibraryErrorConsumer implements Consumer {
    public final LibraryActivity activity;
    public final int type;

    public LibraryErrorConsumer(LibraryActivity libraryActivity, int i) {
        this.type = i;
        this.activity = libraryActivity;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        String str = "";
        switch (this.type) {
            case 0:
                Throwable th = (Throwable) obj;
                int i = LibraryActivity.DEFAULT_INDEX;
                LibraryActivity libraryActivity = this.activity;
                libraryActivity.showProgress(false);
                // A null or empty message falls back to the localized network-error string.
                libraryActivity.showMessage(th.getMessage() == null || th.getMessage().equals("") ? libraryActivity.getString(R.string.register_failed_with_network_error) : th.getMessage());
                return;
            case 1:
                Throwable th2 = (Throwable) obj;
                LibraryActivity libraryActivity2 = this.activity;
                ((LinearLayout) libraryActivity2.binding.pressedStates).setVisibility(View.GONE);
                // A message containing "block overdue token" shows no dialog. Otherwise, a message
                // containing 403 opens the session-expired dialog, and confirming it runs
                // DialogConfirmListener mode 1 (deleteDeviceAndReload). Any other error shows a
                // non-cancelable OK alert, but only when the user is logged in.
                if (th2.getMessage() == null || !th2.getMessage().contains("block overdue token")) {
                    if (th2.getMessage() != null && th2.getMessage().contains("403")) {
                        libraryActivity2.showSessionExpiredDialog(new DialogConfirmListener(libraryActivity2, 1));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(libraryActivity2);
                        if (libraryActivity2.userSession.isLoggedIn()) {
                            builder.setMessage(R.string.sync_failed_network_error);
                            builder.setCancelable(false);
                            builder.setPositiveButton(libraryActivity2.getString(R.string.ok), new DismissClickListener(25));
                            builder.show();
                        }
                    }
                }
                String stackTraceString = Log.getStackTraceString(th2);
                Logger2.debug();
                // Every sync error is recorded to Crashlytics, including the overdue-token case
                // that shows nothing to the user.
                FirebaseCrashlytics.getInstance().recordException(th2);
                // Without this cleanup, a failed sync would leave syncing true on this path and
                // keep the wake lock held.
                libraryActivity2.syncing = false;
                PowerManager.WakeLock wakeLock = libraryActivity2.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    libraryActivity2.wakeLock.release();
                }
                return;
            case 2:
                Response response = (Response) obj;
                int i2 = LibraryActivity.DEFAULT_INDEX;
                LibraryActivity libraryActivity3 = this.activity;
                libraryActivity3.getClass();
                // A failed response becomes an exception whose message is the detail field of the
                // first entry in the errors array. Throwing here means the success steps below are
                // skipped.
                if (!response.isSuccessful()) {
                    JSONObject jSONObject = new JSONObject(response.errorBody().string());
                    // In org.json, getString throws JSONException for a missing key instead of
                    // returning null. getJSONObject(0) also throws on an empty array. So a
                    // malformed error body also ends in an exception.
                    if (jSONObject.getJSONArray("errors").getJSONObject(0).getString("code") != null) {
                        str = jSONObject.getJSONArray("errors").getJSONObject(0).getString("detail");
                    }
                    throw new Exception(str);
                }
                // On success, progress is hidden, a fixed message is shown and a new sync is
                // started.
                libraryActivity3.showProgress(false);
                libraryActivity3.showMessage("\u5df2\u6210\u529f\u4e0a\u50b3\u6587\u4ef6");
                libraryActivity3.startSync();
                return;
            case 3:
                Throwable th3 = (Throwable) obj;
                int i3 = LibraryActivity.DEFAULT_INDEX;
                LibraryActivity libraryActivity4 = this.activity;
                libraryActivity4.showProgress(false);
                libraryActivity4.showMessage(th3.getMessage() == null || th3.getMessage().equals("") ? libraryActivity4.getString(R.string.register_failed_with_network_error) : th3.getMessage());
                return;
            case 4:
                Boolean bool = (Boolean) obj;
                int i4 = LibraryActivity.DEFAULT_INDEX;
                LibraryActivity libraryActivity5 = this.activity;
                libraryActivity5.showProgress(false);
                // Builds up to two lines from the counters: a retryCount line first, then a
                // tabCount line after a newline. For example, retryCount 2 and tabCount 1 give two
                // lines, one nonzero count gives one line, and both zero show nothing.
                if (libraryActivity5.retryCount != 0) {
                    str = ErrorReporter.appendAndBuild(new StringBuilder("\u6709 "), libraryActivity5.retryCount, " \u672c\u66f8\u6a94\u5df2\u5728\u66f8\u6ac3\u4e2d");
                }
                if (libraryActivity5.tabCount != 0) {
                    if (!str.equals("")) {
                        str = str.concat("\n");
                    }
                    str = ErrorReporter.appendAndBuild(ErrorReporter.builderWith(str, "\u6709 "), libraryActivity5.tabCount, " \u672c\u66f8\u6a94\u532f\u5165\u5931\u6557");
                }
                if (!str.equals("")) {
                    libraryActivity5.showMessage(str);
                }
                // Both counters are reset after every report, so the next batch starts from zero.
                libraryActivity5.retryCount = 0;
                libraryActivity5.tabCount = 0;
                return;
            default:
                Throwable th4 = (Throwable) obj;
                int i5 = LibraryActivity.DEFAULT_INDEX;
                // The error itself is not shown; only the progress indicator is hidden.
                this.activity.showProgress(false);
                return;
        }
    }
}
