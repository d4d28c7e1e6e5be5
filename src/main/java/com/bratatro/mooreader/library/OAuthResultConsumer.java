/*
 * RxJava consumer whose type picks the branch: 0 handles a token result on the router activity, 1
 * handles a login error there, and any other value logs an error and reports item 0 as not toggled
 * to an OnItemToggledListener. The target must match the cast for its type, or accept throws
 * ClassCastException.
 */
package com.bratatro.mooreader.library;

import app.account.SessionManager;
import app.profile.OnItemToggledListener;

import logging.Logger;

import io.reactivex.functions.Consumer;

public final class OAuthResultConsumer implements Consumer {
  public final int type;
  public final Object target;

  public OAuthResultConsumer(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override public void accept(Object arg) {
    switch (type) {
      case 0: {
        // Token received: store it and sign in with it
        OAuthRouterActivity activity = (OAuthRouterActivity) target;
        OAuthTokenInfo info = (OAuthTokenInfo) arg;
        Logger.log();
        // Kept on the activity so that the retry button of OAuthDialogClickListener can sign in
        // again with the same tokens.
        activity.tokenInfo = info;
        SessionManager sessionManager = activity.session;
        sessionManager.user = null;
        sessionManager.tokenRefreshing = false;
        activity.authManager.signIn(info.getAccessToken(), info.getRefreshToken(), info.getExpiresIn(),
            info.getAuthorizationTime(), activity, activity.refreshOnly, false);
        return;
      }
      case 1: {
        // Login failed: show the error message
        OAuthRouterActivity activity = (OAuthRouterActivity) target;
        Throwable error = (Throwable) arg;
        Logger.log();
        activity.session.tokenRefreshing = false;
        // The fallback text is used when the error has no message. The dialog's button is listener
        // type 0, which dismisses the dialog and finishes the activity.
        activity.showDialog("", error.getMessage() != null ? error.getMessage() : "\u767b\u5165\u5931\u6557", "\u78ba\u5b9a",
            new OAuthDialogClickListener(activity, 0), true);
        return;
      }
      default: {
        OnItemToggledListener listener = (OnItemToggledListener) target;
        Logger.error();
        listener.onItemToggled(0, false);
        return;
      }
    }
  }
}
