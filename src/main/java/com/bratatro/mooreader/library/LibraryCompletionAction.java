/*
 * Runs when a LibraryActivity sync completes. It hides the pressedStates layout, refreshes tabs
 * and fragments for a logged-in user, updates the home widgets, and sends the status and borrow
 * broadcasts. It then clears syncing, releases the wake lock and toasts the optional message.
 */
package com.bratatro.mooreader.library;

import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import logging.Logger2;

import io.reactivex.functions.Action;

public final class LibraryCompletionAction implements Action {
    public final LibraryActivity activity;
    public final String message;

    public LibraryCompletionAction(LibraryActivity libraryActivity, String str) {
        this.activity = libraryActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        int i = LibraryActivity.DEFAULT_INDEX;
        Logger2.debug();
        LibraryActivity libraryActivity = this.activity;
        ((LinearLayout) libraryActivity.binding.pressedStates).setVisibility(View.GONE);
        // An exception in any refresh step is printed and skips the steps after it. The cleanup
        // below still runs, so syncing is reset and the wake lock is freed on every path.
        try {
            if (libraryActivity.userSession.isLoggedIn()) {
                libraryActivity.userSession.getClass();
                libraryActivity.updateTabVisibility();
                libraryActivity.refreshAllFragments();
            }
            libraryActivity.updateRecentlyReadWidget();
            libraryActivity.updateRecentlyReadSmallWidget();
            libraryActivity.updateDailyPromotionWidget();
            libraryActivity.sendStatusUpdateBroadcast();
            libraryActivity.sendBorrowUpdateBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        libraryActivity.syncing = false;
        PowerManager.WakeLock wakeLock = libraryActivity.wakeLock;
        // isHeld is checked first because releasing a WakeLock that is not held throws a
        // RuntimeException.
        if (wakeLock != null && wakeLock.isHeld()) {
            libraryActivity.wakeLock.release();
        }
        String str = this.message;
        // A null message means no toast is shown.
        if (str != null) {
            Toast.makeText(libraryActivity, str, Toast.LENGTH_SHORT).show();
        }
        libraryActivity.userSession.getClass();
    }
}
