/*
 * Dialog button listener for the sign-in router activity, with its behavior chosen by type. Type 0
 * closes the dialog and finishes the activity. Type 1 retries sign-in from the token info the
 * activity already holds. Any other value resumes with the user saved in the local store.
 */
package com.bratatro.mooreader.library;

import android.content.DialogInterface;

import app.oblanex.AuthManager;
import app.db.BookDataStore;
import app.library2.LibraryService;

import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.repository.network.MooService3;

public final class OAuthDialogClickListener implements DialogInterface.OnClickListener {
  public final int type;
  public final OAuthRouterActivity activity;

  public OAuthDialogClickListener(OAuthRouterActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    switch (type) {
      case 0: {
        dialog.dismiss();
        activity.finish();
        return;
      }
      case 1: {
        // Retry signing in with the stored token
        activity.showProgress(true);
        activity.session.user = null;
        activity.authManager.signIn(activity.tokenInfo.getAccessToken(), activity.tokenInfo.getRefreshToken(),
            activity.tokenInfo.getExpiresIn(), activity.tokenInfo.getAuthorizationTime(), activity, false, true);
        return;
      }
      default: {
        // Restore the saved user's tokens into the services
        AuthManager authManager = activity.authManager;
        // Assumes a saved user exists. The tokens go into authManager first, so the library
        // service setup below reads the same values.
        MooUser user = ((BookDataStore) authManager.dataStore).users.getUser();
        String accessToken = user.accessToken;
        authManager.accessToken = accessToken;
        String refreshToken = user.refreshToken;
        authManager.refreshToken = refreshToken;
        ((MooService3) authManager.mooService).setup(accessToken, refreshToken);
        ((LibraryService) authManager.libraryService).setup((String) authManager.accessToken, (String) authManager.refreshToken);
        activity.continueWithSavedUser();
        return;
      }
    }
  }
}
