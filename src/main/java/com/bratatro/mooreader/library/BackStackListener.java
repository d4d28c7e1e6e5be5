/*
 * Shows or hides the LibraryActivity's accentStates frame and navigation bar each time the
 * fragment back stack changes. Both views get the same state, so they always appear and disappear
 * together.
 */
package com.bratatro.mooreader.library;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final LibraryActivity activity;

    public BackStackListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        int i = LibraryActivity.DEFAULT_INDEX;
        LibraryActivity libraryActivity = this.activity;
        // The main content is shown only while nothing is on the back stack
        boolean z = libraryActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0;

        ((FrameLayout) libraryActivity.binding.accentStates).setVisibility(z ? View.VISIBLE : View.GONE);
        libraryActivity.navigationBar.setVisibility(z ? View.VISIBLE : View.GONE);

        ((FrameLayout) libraryActivity.binding.accentStates).setEnabled(z);
        libraryActivity.navigationBar.setEnabled(z);
    }
}
