/*
 * Handles clicks on the badge share screen with one listener class. Mode 0 calls shareImage on the
 * activity, and any other mode finishes it.
 */
package app.galvilix;

import android.view.View;

import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity;

public final class ShareBadgeClickListener implements View.OnClickListener {
    /**
     * 0 shares the image; every other value closes the screen, so an unexpected mode never
     * triggers a share.
     */
    public final int mode;
    public final ShareBadgeActivity activity;

    public ShareBadgeClickListener(ShareBadgeActivity shareBadgeActivity, int mode) {
        this.mode = mode;
        this.activity = shareBadgeActivity;
    }

    @Override
    public void onClick(View view) {
        int mode = this.mode;
        ShareBadgeActivity shareBadgeActivity = this.activity;
        switch (mode) {
            case 0: {
                int defaultIndex = ShareBadgeActivity.DEFAULT_INDEX;
                shareBadgeActivity.shareImage();
                return;
            }
            default: {
                int defaultIndex = ShareBadgeActivity.DEFAULT_INDEX;
                shareBadgeActivity.finish();
                return;
            }
        }
    }
}
