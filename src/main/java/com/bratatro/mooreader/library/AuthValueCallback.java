/*
 * Handles a Boolean result from an Android ValueCallback by reading OAuthRouterActivity's app
 * scheme and writing an info log entry.
 */
package com.bratatro.mooreader.library;

import android.webkit.ValueCallback;

import logging.Logger;

public final class AuthValueCallback implements ValueCallback<Boolean> {
    @Override
    public final void onReceiveValue(Boolean bool) {
        String str = OAuthRouterActivity.appScheme;
        Logger.info();
    }
}
