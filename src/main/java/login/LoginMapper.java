/*
 * Converts a profile response body into a logged-in MooUser stored on the AuthManager. If an
 * expected user was given, the returned id differs from it, and mismatches are not allowed, it
 * hides the progress display, posts a callback on the UI thread and throws, which ends the stream.
 * Otherwise it saves activation, quota and usage to preferences, rebuilds currentUser from the
 * response and the session tokens, and, for "moobiz" members, sets the data store to force an
 * update.
 */
package login;

import app.oblanex.AuthManager;
import callback.AuthResultHandler;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import app.support.ReaderUtils;

import android.content.SharedPreferences;

import com.bratatro.mooreader.library.CallbackRunnable;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BratatroMe;

import io.reactivex.functions.Function;

import logging.Logger2;

import retrofit2.Response;

public final class LoginMapper implements Function {
    public final AuthManager session;
    public final MooUser user;
    public final boolean allowMismatch;
    public final AuthResultHandler host;
    public final int loginType;
    public final String clientId;

    public LoginMapper(AuthManager a, MooUser u, boolean allow, AuthResultHandler h, int type, String cid) {
        session = a;
        user = u;
        allowMismatch = allow;
        host = h;
        loginType = type;
        clientId = cid;
    }

    @Override
    public final Object apply(Object resp) throws Exception {
        Response response = (Response) resp;
        BratatroMe me = (BratatroMe) response.body();

        // A null user skips this check. On a mismatch, host must be an OAuthRouterActivity or the
        // cast fails.
        if (user != null && !user.id.equals(me.id()) && !allowMismatch) {
            Logger2.info();
            OAuthRouterActivity activity = (OAuthRouterActivity) host;
            activity.showProgress(false);
            activity.runOnUiThread(new CallbackRunnable(activity, 2));
            throw new Exception();
        }

        Logger2.info();
        AuthManager a = session;

        // Activation state, quota and usage; failures are ignored
        try {
            ((SharedPreferences) ((UserPreferenceStore) a.preferences).value).edit()
                    .putBoolean(((UserPreferenceStore) a.preferences).activatedKey,
                            me.meApplication().meDocState().activated()).apply();
            ((SharedPreferences) ((UserPreferenceStore) a.preferences).value).edit()
                    .putFloat(((UserPreferenceStore) a.preferences).quotaKey,
                            me.meApplication().meDocState().quota()).apply();
            ((SharedPreferences) ((UserPreferenceStore) a.preferences).value).edit()
                    .putFloat(((UserPreferenceStore) a.preferences).usageKey,
                            me.meApplication().meDocState().usage()).apply();
        } catch (Exception ignored) {
        }

        me.toString();
        Logger2.debug();

        // The access and refresh tokens must already be on the session, because they are copied
        // into the new user.
        a.currentUser = MooUser.convertFrom(me, (String) a.accessToken, (String) a.refreshToken,
                loginType, clientId);
        // membershipType must be non-null, since equals is called on it.
        if (((MooUser) a.currentUser).membershipType.equals("moobiz")) {
            ((MooUser) a.currentUser).isMooBizUser = true;
        }
        ((BookDataStore) a.dataStore).setUserId(me.id);
        BookDataStore dataStore = (BookDataStore) a.dataStore;
        boolean isMooBizUser = ((MooUser) a.currentUser).isMooBizUser;
        // The write is made under the data store's lock, so it is coordinated with other code that
        // synchronizes on the store.
        synchronized (dataStore) {
            dataStore.forceUpdate = isMooBizUser;
        }
        ((MooUser) a.currentUser).lastLoginTime = ReaderUtils.getNowGmtIso();
        // The stored user is also returned as the result of this mapping step.
        return ((MooUser) a.currentUser);
    }
}
