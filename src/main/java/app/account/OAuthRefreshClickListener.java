/*
 * Dialog button handler that opens the OAuth router screen from the session's library activity and
 * passes along whether only a token refresh is wanted.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratatro.mooreader.library.OAuthRouterActivity;

public final class OAuthRefreshClickListener implements DialogInterface.OnClickListener {

    public final SessionManager session;
    public final boolean refreshOnly;

    public OAuthRefreshClickListener(SessionManager session, boolean refreshOnly) {
        this.session = session;
        this.refreshOnly = refreshOnly;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SessionManager sessionManager = this.session;
        // The button index is ignored, so every button wired to this listener starts the same
        // intent, with the flag fixed when the listener was built.
        Intent intent = new Intent(sessionManager.activity, OAuthRouterActivity.class);
        intent.putExtra("refreshOnly", this.refreshOnly);
        sessionManager.activity.startActivity(intent);
    }
}
