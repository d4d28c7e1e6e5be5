/*
 * OkHttp interceptor that keeps Bearer-authenticated calls working by refreshing the access token
 * when the server answers 401. Each Bearer request runs under a lock on the shared
 * TokenResetListener, so concurrent calls wait while one of them refreshes. intercept guards and
 * sends the call; refreshTokenAndProceed posts a refresh_token grant to the listener's token URL,
 * stores the result through onTokenReset and replays the request with the new token. When the
 * request is blocked before sending, or a refresh fails with doLoginWhenRefreshFail set, the user
 * is sent to the OAuth screen and the call ends with an IOException.
 */
package com.bratatro.mooservice.repository.network.service;

import app.support.ReaderUtils;

import android.util.Base64;

import java.io.IOException;

import logging.Logger2;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInterceptor implements Interceptor {
    /**
     * While true, a request is blocked when the access token is non-empty but there is no refresh
     * token.
     */
    boolean BLOCK_WHEN_USING_OLD_TOKEN = true;
    BratatroService.TokenResetListener tokenResetListener;

    String userAgent;
    /**
     * When true, a failed refresh opens the OAuth screen and throws instead of handing back the
     * 401.
     */
    boolean doLoginWhenRefreshFail;

    public TokenInterceptor(BratatroService.TokenResetListener tokenResetListener, String userAgent , boolean doLoginWhenRefreshFail){
        this.tokenResetListener = tokenResetListener;
        this.userAgent = userAgent;
        this.doLoginWhenRefreshFail = doLoginWhenRefreshFail;
    }


    private String getClientId(){
        return "YOUR_SOCIAL_CLIENT_ID";
    }
    private String getClientSecret(){
        return "YOUR_SOCIAL_CLIENT_SECRET";
    }

    /**
     * Uses whatever access token the listener holds now, so it must run after onTokenReset or
     * after another thread's refresh.
     */
    private Request rebuildRequest(Request request){
        return request.newBuilder()
                .header("Authorization", "Bearer " + tokenResetListener.getAccessToken())
                .header("User-Agent", "Client "+userAgent).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Logger2.b();
        Request original = chain.request();
        String authHeaderStr = original.header("Authorization");
        Response response;
        if (authHeaderStr != null && authHeaderStr.startsWith("Bearer ")) {
            // Java monitors are re-entrant, so refreshTokenAndProceed can take the same lock again
            // from inside this block.
            synchronized(tokenResetListener) {
                if(tokenResetListener.getBlockOverdueToken()){
                    //not to allow overdue Token changes anything
                    throw new IOException("block overdue token");
                }

                String accessToken = tokenResetListener.getAccessToken();
                String refreshToken = tokenResetListener.getRefreshToken();
                if( (refreshToken==null || refreshToken.isEmpty())
                        && (BLOCK_WHEN_USING_OLD_TOKEN  && accessToken != null && !accessToken.isEmpty())){
                    //沒有refresh_token就登出
                    Logger2.b();
                    tokenResetListener.openOAuthActivity(true);
                    throw new IOException("block overdue token");
                }

                response = chain.proceed(original);
                response.code();
                Logger2.b();
                Response refreshTokenResponse = null;
                if (response.code() == 401) {
                    Logger2.b();
                    // The 401 body is read into memory, which frees the call for the retry; a
                    // null result means the refresh failed, and that 401 response is returned.
                    response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), response.body().bytes())).build();
                    refreshTokenResponse = refreshTokenAndProceed(chain);
                }
                // A 412 opens the login screen, but the response is still returned to the caller.
                if (response.code() == 412 ){
                    tokenResetListener.openOAuthActivity(true);
                }
                if (refreshTokenResponse != null) {
                    response = refreshTokenResponse;
                }
            }
            return response;
        }

        //without a bearer token the request passes through unchanged
        return chain.proceed(original);

    }

    public Response refreshTokenAndProceed(Chain chain) throws IOException {
        synchronized(tokenResetListener) {
            Request original = chain.request();
            String authHeaderStr = original.header("Authorization");
            String oldAccessToken = "";
            if (authHeaderStr != null && authHeaderStr.startsWith("Bearer ")){
                // Strips the 7-character "Bearer " prefix; for example "Bearer abc" gives "abc".
                oldAccessToken = authHeaderStr.substring(7);
            }

            String newAccessToken = tokenResetListener.getAccessToken();
            // An empty old token (header without Bearer) also differs from a non-empty current
            // token and leads to a plain retry.
            if (!oldAccessToken.equals(newAccessToken) ) {
                // the token was already refreshed by another request; retry with the current one
                return chain.proceed(rebuildRequest(original));
            }

            String url = tokenResetListener.getTokenUrl();

            // URLEncoder makes the refresh token form-safe; for example "a/b c" is sent as
            // "a%2Fb+c".
            String postParam = "grant_type=refresh_token"
                    + "&refresh_token=" + java.net.URLEncoder.encode(tokenResetListener.getRefreshToken(), "UTF-8")
                    + "&client_id=" + getClientId();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            // The refresh call uses its own client with only logging, so it never passes through
            // this interceptor again.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build();

            MediaType JSON = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
            RequestBody body = RequestBody.create(JSON, postParam);
            // Client credentials go as HTTP Basic, Base64-encoded with the URL-safe alphabet and
            // without line breaks or padding.
            String userAndPw = getClientId() + ":" + getClientSecret();
            Request request = new Request.Builder().url(url).post(body)
                    .header("Authorization", "Basic "+Base64.encodeToString(userAndPw.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING)).build();

            Response updateTokenResp = okHttpClient.newCall(request).execute();

            updateTokenResp.code();
            Logger2.b();
            if (updateTokenResp.isSuccessful()){
                try {
                    String result = updateTokenResp.body().string();
                    JSONObject resultJson = new JSONObject(result);

                    newAccessToken = resultJson.getString("access_token");
                    String refreshToken = null;
                    try {
                        // A reply without refresh_token is accepted and null is passed to
                        // onTokenReset; a missing access_token or expires_in falls through to the
                        // outer catch.
                        refreshToken = resultJson.getString("refresh_token");
                    } catch (JSONException e) {
                        Logger2.b();
                    }
                    int expiresIn = resultJson.getInt("expires_in");

                    String refreshTimeStr = ReaderUtils.getNowGmtIso();

                    tokenResetListener.onTokenReset(newAccessToken, refreshToken, refreshTimeStr, expiresIn);

                    Request newRequest = rebuildRequest(original);

                    Logger2.b();
                    return chain.proceed(newRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            Logger2.b();
            updateTokenResp.close();
            // Without doLoginWhenRefreshFail the method returns null and the caller keeps the 401.
            if (doLoginWhenRefreshFail) {
                //刷新不了就要登出
                Logger2.b();
                tokenResetListener.openOAuthActivity(true);

                throw new IOException("block overdue token");
            }
            return null;
        }
    }
}
