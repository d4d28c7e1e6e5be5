/*
 * Starts a sync when the view is clicked and picks its kind from the mode given at construction: 0
 * selects a FULL sync, and any other value, negatives included, selects SUBSCRIPTION_ONLY.
 */
package com.bratatro.mooreader.library.unlimiteds;

import android.view.View;

public final class SyncModeClickListener implements View.OnClickListener {
    public final int mode;
    public final UnlimitedsFragment fragment;

    public SyncModeClickListener(UnlimitedsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Both branches call updateTabVisibility(3) before startSync.
                fragment.updateTabVisibility(3);
                fragment.startSync(UnlimitedsFragment.SyncType.FULL);
                break;
            default:
                fragment.updateTabVisibility(3);
                fragment.startSync(UnlimitedsFragment.SyncType.SUBSCRIPTION_ONLY);
        }
    }
}
