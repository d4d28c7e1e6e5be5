/*
 * Serves two activities through one class. For DevActivity, it handles a barcode scan result: it
 * toasts the outcome and sends codes with the expected prefix to AuthNetworkCallable. For
 * LibraryActivity, it observes Resource updates and turns each status into progress, a message, an
 * error, or a fragment refresh. The refresh also retitles the tagged-books screen with the name
 * that TagSaveListener stored.
 */
package com.bratatro.mooreader.library;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.library.TaskResultConsumer;
import app.melvazo.ErrorLogConsumer;
import navigation.TabSelectedListener;
import com.journeyapps.barcodescanner.ScanIntentResult;
import logging.Logger2;
import resource.Resource;
import androidx.activity.result.ActivityResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * onActivityResult casts the activity to DevActivity and onChanged casts it to LibraryActivity, so each
 * must be used only with that activity.
 */
public final class LibraryStateHandler implements TabSelectedListener, Observer, ActivityResultCallback {
    public final LibraryBaseActivity activity;

    public LibraryStateHandler(LibraryBaseActivity libraryBaseActivity) {
        this.activity = libraryBaseActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        DevActivity devActivity = (DevActivity) this.activity;
        ScanIntentResult scanResult = (ScanIntentResult) obj;
        int i = DevActivity.ZERO;
        // getContents is null when no code was read. In that case the original intent tells a
        // plain cancel apart from a missing camera permission.
        String str = scanResult.getContents();
        if (str != null) {
            Logger2.info();
            Toast.makeText(devActivity, "Scanned: ".concat(str), Toast.LENGTH_LONG).show();
            // Only codes with this prefix go to AuthNetworkCallable mode 2 on the IO scheduler.
            // TaskResultConsumer 9 handles the result on the main thread, and ErrorLogConsumer 7
            // handles any error. Other scanned text is only toasted.
            if (str.startsWith("https://qr.example/q/")) {
                Observable.fromCallable(new AuthNetworkCallable(str, 2)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new TaskResultConsumer(9, devActivity, str), new ErrorLogConsumer(7));
                return;
            }
            return;
        }
        Intent intent = scanResult.getOriginalIntent();
        // A null original intent is treated as a plain cancel.
        if (intent == null) {
            Logger2.info();
            Toast.makeText(devActivity, "Cancelled", Toast.LENGTH_LONG).show();
            return;
        }
        // A non-null intent without this extra shows nothing.
        if (intent.hasExtra("MISSING_CAMERA_PERMISSION")) {
            Logger2.info();
            Toast.makeText(devActivity, "Cancelled due to missing camera permission", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onChanged(Object obj) {
        LibraryActivity libraryActivity = (LibraryActivity) this.activity;
        Resource resource = (Resource) obj;
        int i = LibraryActivity.DEFAULT_INDEX;
        if (resource == null) {
            return;
        }
        String str = resource.message;
        // The status is matched by enum ordinal, so this depends on the declared order of the
        // Resource status constants. Ordinal 0 dismisses progress and refreshes, 1 dismisses
        // progress and shows any message, and 2 shows progress. Ordinal 4 shows an error, and 3 or
        // anything above 4 is ignored.
        int status = resource.status.ordinal();
        if (status != 0) {
            if (status != 1) {
                if (status == 2) {
                    libraryActivity.showProgress(true);
                    return;
                }
                if (status == 4) {
                    // pendingFlag is also cleared on the error and message paths, so a later
                    // success cannot pop the back stack for an earlier request.
                    libraryActivity.pendingFlag = false;
                    libraryActivity.showErrorMessage();
                    return;
                }
                return;
            }
            libraryActivity.pendingFlag = false;
            libraryActivity.dismissProgress();
            if (str == null || str.isEmpty()) {
                return;
            }
            libraryActivity.showMessage(str);
            return;
        }
        libraryActivity.dismissProgress();
        libraryActivity.refreshAllFragments();
        Fragment fragment = libraryActivity.navigator.getCurrentFragment();
        // When the tagged-books screen is current, its title becomes the tag name that
        // TagSaveListener put in navigator.contextProvider. The drop-down is also replaced by a
        // plain title view.
        if (fragment instanceof TaggedBooksFragment) {
            BaseBookshelfFragment baseBookshelfFragment = (TaggedBooksFragment) fragment;
            baseBookshelfFragment.currentBookId = (String) libraryActivity.navigator.contextProvider;
            DropDownToolbar dropDownToolbar = baseBookshelfFragment.dropDownToolbar;
            dropDownToolbar.setTitle(baseBookshelfFragment.currentBookId);
            dropDownToolbar.dropDownView.setVisibility(View.GONE);
            dropDownToolbar.titleView.setVisibility(View.VISIBLE);
        }
        // pendingFlag is read once and cleared. If the tagged-books screen is still current,
        // onBackPressed leaves it.
        if (libraryActivity.pendingFlag) {
            libraryActivity.pendingFlag = false;
            if (libraryActivity.navigator.getCurrentFragment() instanceof TaggedBooksFragment) {
                libraryActivity.onBackPressed();
            }
        }
    }
}
