/*
 * Hands each OkHttp request to LoginService, which adds Basic and JSON Accept headers before
 * proceeding.
 */
package com.bratatro.mooservice.repository.network;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class LoginBasicAuthInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) {
        return LoginService.addBasicAuthHeader(chain);
    }
}
