package app.ui;

import app.account.OAuthRefreshClickListener;
import app.account.SessionManager;

/**
 * Work the session posts to its activity's UI thread. Kind 5 asks the user to sign in again when
 * the token has run out: the session-expired dialog's button opens the sign-in screen, for a
 * token refresh only when refreshOnly is set.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final SessionManager session;
    public final boolean refreshOnly;

    public UiRunnable(SessionManager session, boolean refreshOnly, int kind) {
        this.kind = kind;
        this.session = session;
        this.refreshOnly = refreshOnly;
    }

    @Override
    public final void run() {
        SessionManager session = this.session;
        session.activity.showSessionExpiredDialog(new OAuthRefreshClickListener(session, this.refreshOnly));
    }
}
