/*
 * Receives broadcasts for a LibraryActivity, with the constructor's type choosing the reaction.
 * Type 0 refreshes all fragments and type 1 completes a login. Type 2 reloads the avatar in the
 * user fragment. Any other type checks removable storage when the saved default storage type is 2,
 * then refreshes all fragments. The receiver reads and clears activity fields such as pendingUrl
 * and calls the activity's methods directly, so each instance is tied to one activity.
 */
package com.bratatro.mooreader.library;

import app.firebase.MultiTypeDispatcher;
import container.FragmentSwitcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.R;

import app.profile.UserFragment;

import java.io.File;

public final class LibraryReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE;
    public final LibraryActivity activity;
    public final int type;

    public LibraryReceiver(LibraryActivity libraryActivity, int i) {
        super();
        this.type = i;
        this.activity = libraryActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                this.activity.refreshAllFragments();
                return;
            case 1:
                LibraryActivity libraryActivity = this.activity;
                // A finishing activity skips all login follow-up, and in that case pendingUrl
                // stays set.
                if (libraryActivity.finishing) {
                    return;
                }
                Toast.makeText(libraryActivity, libraryActivity.getString(R.string.msg_login_success), Toast.LENGTH_SHORT).show();
                String str = libraryActivity.pendingUrl;
                // A URL saved before login is fetched now with the saved requestType, then cleared
                // so that it is fetched only once.
                if (str != null) {
                    libraryActivity.fetchBookInfo(libraryActivity.requestType, new MultiTypeDispatcher(10), str);
                    libraryActivity.pendingUrl = null;
                }
                // The user fragment is looked up by its user-view tag. A null result means it is
                // not present, and the update is skipped.
                Fragment fragment = ((FragmentSwitcher) libraryActivity.navigator.libraryHost).fragmentManager.findFragmentByTag("user-view");
                if (fragment != null) {
                    ((UserFragment) fragment).updateLoginState();
                }
                libraryActivity.loginUser(libraryActivity.userSession.user);
                QG.getInstance(libraryActivity.getApplicationContext()).setUserId(libraryActivity.userSession.user.id);
                libraryActivity.updateReadingWidgets();
                libraryActivity.userSession.getClass();
                libraryActivity.updateTabVisibility();
                return;
            case 2:
                UserFragment userFragment = (UserFragment) ((FragmentSwitcher) this.activity.navigator.libraryHost).fragmentManager.findFragmentByTag("user-view");
                if (userFragment != null) {
                    userFragment.loadAvatar();
                }
                break;
            default:
                LibraryActivity libraryActivity2 = this.activity;
                // The storage type defaults to 1 when it is unset; only type 2 triggers the
                // removable-storage check.
                int i = ((SharedPreferences) libraryActivity2.userPrefs.value).getInt("defaultStorageType", 1);
                if (i == 2) {
                    File[] externalFilesDirs = libraryActivity2.getExternalFilesDirs(null);
                    // getExternalFilesDirs lists primary storage first and any secondary volume
                    // after it, with null for an unavailable volume. Two non-null entries mean the
                    // second volume is mounted, so the fragments are refreshed and nothing else
                    // happens.
                    if (externalFilesDirs.length > 1 && externalFilesDirs[0] != null && externalFilesDirs[1] != null) {
                        libraryActivity2.refreshAllFragments();
                        return;
                    }
                    try {
                        // The warning dialog appears only while the activity is at least RESUMED.
                        // Any exception while showing it is ignored, and the fragments are
                        // refreshed below either way.
                        boolean z = libraryActivity2.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
                        if (z) {
                            libraryActivity2.showConfirmDialog(libraryActivity2.getString(R.string.setting_type), libraryActivity2.getString(R.string.ion_sd_card_not_mounted_msg), libraryActivity2.getString(R.string.ok), null, true);
                        }
                    } catch (Exception unused) {
                    }
                }
                libraryActivity2.refreshAllFragments();
                return;
        }
    }

    static {
        DEFAULT_CODE = 0;
    }
}
