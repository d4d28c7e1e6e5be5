/*
 * Runs one of three callbacks on its LibraryBaseActivity, chosen by type; case 1 and the default
 * downcast the activity, so the type must match the concrete activity class or the cast throws.
 */
package com.bratatro.mooreader.library;

import com.bratatro.mooreader.R;

import app.utils.AppHelper;

// Runs one of several activity callbacks, chosen by the type code.
public final class CallbackRunnable implements Runnable {
    public final int type;
    public final LibraryBaseActivity outer;

    public CallbackRunnable(LibraryBaseActivity libraryBaseActivity, int i) {
        this.type = i;
        this.outer = libraryBaseActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LibraryBaseActivity libraryBaseActivity = this.outer;
                // A screen view is logged only while refreshPending is false; otherwise nothing
                // happens.
                if (!libraryBaseActivity.refreshPending) {
                    AppHelper.logScreenView(libraryBaseActivity.getClass().getSimpleName(), this.outer.getClass().getSimpleName());
                    return;
                }
                return;
            case 1:
                LibraryActivity libraryActivity = (LibraryActivity) this.outer;
                int defaultResult = LibraryActivity.DEFAULT_INDEX;
                // Needs a LibraryActivity; the progress indicator is hidden only after the
                // bookshelf type is set.
                libraryActivity.setBookshelfType(9);
                libraryActivity.showProgress(false);
                return;
            default:
                OAuthRouterActivity oAuthRouterActivity = (OAuthRouterActivity) this.outer;
                String scheme = OAuthRouterActivity.appScheme;
                // Needs an OAuthRouterActivity; its two buttons are handled by
                // OAuthDialogClickListener codes 1 and 2.
                oAuthRouterActivity.showDialogWithButtons(oAuthRouterActivity.getString(R.string.alert_oauth_message), oAuthRouterActivity.getString(R.string.alert_oauth_message_description), "確定", new OAuthDialogClickListener(oAuthRouterActivity, 1), "取消", new OAuthDialogClickListener(oAuthRouterActivity, 2), false);
                return;
        }
    }
}
