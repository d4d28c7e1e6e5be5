/*
 * Base for network services that holds a context and tokens and builds OkHttp clients whose
 * requests carry Authorization and User-Agent headers. A first interceptor stamps each request
 * with either a Bearer token or the client id. The TokenInterceptor that follows acts only on
 * Bearer requests and refreshes the token through the TokenResetListener. The listener is handed
 * to TokenInterceptor when the client is built, so setTokenResetListener must be called before
 * initOkhttpClient.
 */
package com.bratatro.mooservice.repository.network.service;

import app.remote.ReaderUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class BratatroService {

    public TokenResetListener tokenResetListener;
    protected static final int TIMEOUT = 30;
    private final String CLIENT_ID = "YOUR_CLIENT_ID";
    protected Context m_context;
    protected String m_token, m_refreshToken;
    public BratatroService(Context pContext){
        this(pContext, null);
    }


    public OkHttpClient initOkhttpClient(String token) {
        // Defaults to no login on refresh failure and non-OAuth mode, so a non-empty token goes
        // out as Bearer.
        return initOkhttpClient(token, false, false);
    }

    public void setup(String pToken) {
        m_token = pToken;
    }

    public BratatroService(Context pContext, String pToken){
        this.m_context = pContext;
        this.m_token = pToken;
    }

    /**
     * The token argument, not m_token, decides the header, and it is captured at build time, so
     * later setup calls do not change clients already built.
     */
    public OkHttpClient initOkhttpClient(String token, boolean doLoginWhenRefreshFail, boolean isOauth) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        String userAgent = ReaderUtils.getUserAgent(m_context);
        // Interceptors run in the order added, so TokenInterceptor sees the Authorization header
        // set by the first one and logging sees the final request.
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    String authVal;
                    // An empty token or isOauth true sends the client id instead, which makes
                    // TokenInterceptor pass the request through untouched.
                    if(!TextUtils.isEmpty(token) && !isOauth) {
                        authVal = "Bearer "+token;
                    }else{
                        authVal = "Client "+CLIENT_ID;
                    }
                    Request request = original.newBuilder()
                            .header("Authorization", authVal)
                            .header("User-Agent", userAgent)
                            .build();

                    return chain.proceed(request);
                })
                .addInterceptor(new TokenInterceptor(tokenResetListener, userAgent, doLoginWhenRefreshFail))
                .addInterceptor(logging)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    public void setup(String pToken, String refresh_token) {
        m_token = pToken;
        m_refreshToken = refresh_token;
    }

    public String getAccessToken() {
        return m_token;
    }

    /**
     * Returns the same m_token as getAccessToken.
     */
    public String getToken() {
        return m_token;
    }

    public void setTokenResetListener(TokenResetListener tokenResetListener) {
        this.tokenResetListener = tokenResetListener;
    }

    /**
     * TokenInterceptor uses the listener both as its lock and as the source of current tokens and
     * the token URL; it reports new tokens through onTokenReset.
     */
    public interface TokenResetListener {
        String getTokenUrl();
        boolean isMooBizUser();
        String getRefreshToken();
        String getAccessToken();
        void onTokenReset(String accessToken, String refreshToken, String refreshTime, int expires_in);
        void openOAuthActivity(boolean showLogin);
        void setRefreshTime(String time);
        boolean getBlockOverdueToken();
        void setBlockOverdueToken(boolean isBlock);
        String getRefreshTime();
    }

}
