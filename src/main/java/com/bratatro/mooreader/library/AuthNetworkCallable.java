/*
 * Performs one blocking network exchange chosen by type, so call() must run off the main thread,
 * where Android rejects network access. Type 0 trades the saved refresh token for new tokens
 * through OkHttp and stores them through the session manager. Type 1 posts a revocation through
 * HttpURLConnection and swallows every failure. Any other type sends a HEAD request. target must
 * fit the branch, a DevActivity for 0 and 1 and a URL String otherwise, or the cast throws
 * ClassCastException.
 */
package com.bratatro.mooreader.library;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.ReaderUtils;
import logging.Logger2;
import errors.ErrorReporter;

/**
 * A Callable implementing different network operations (token refresh, token revoke, HEAD request).
 * Input: the calling activity or a URL, and a case index.
 * Output: Boolean.TRUE for the token operations, the HTTP response code for the HEAD request.
 */
public final class AuthNetworkCallable implements Callable {
    /**
     * Read once per call(); 0 and 1 are token operations, and every other value means the HEAD
     * probe.
     */
    public final int type;
    /**
     * A DevActivity or a URL String, depending on type; it is not checked before the cast.
     */
    public final Object target;

    public AuthNetworkCallable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        switch (this.type) {
            case 0: {
                DevActivity devActivity = (DevActivity) this.target;
                devActivity.sessionManager.getClass();
                // The refresh token comes from sessionManager.serviceRegistry.secret, not from the
                // serviceManager that type 1 reads.
                String requestText = ErrorReporter.appendAndBuild(new StringBuilder("grant_type=refresh_token&refresh_token="), devActivity.sessionManager.serviceRegistry.secret, "&client_id=YOUR_CLIENT_ID");
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
                RequestBody create = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), requestText);
                // Flags 11 combine URL_SAFE, NO_WRAP and NO_PADDING, so the Basic credential is
                // one line without '=' padding.
                String encodeToString = Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), 11);
                // execute() blocks until the response arrives and throws IOException on a
                // connection failure, before any session change.
                Response response = client.newCall(new Request.Builder().url("https://next.bookstore.example/oauth2/token").post(create).header("Authorization", "Basic " + encodeToString).build()).execute();
                response.code();
                Logger2.b();
                // A non-2xx status sends the user back through the OAuth screen with flag true,
                // closes the response and fails the call with IOException.
                if (!response.isSuccessful()) {
                    Logger2.b();
                    Logger2.b();
                    devActivity.sessionManager.openOAuthActivity(true);
                    response.close();
                    throw new IOException("block overdue token");
                }
                try {
                    // string() reads and closes the body; any parse failure below, including a
                    // missing access_token or expires_in, is printed and rethrown as IOException.
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    String accessToken = jsonObject.getString("access_token");
                    // refresh_token may be absent from the reply; it then stays null and is passed
                    // to onTokenReset as null.
                    String refreshToken = null;
                    try {
                        refreshToken = jsonObject.getString("refresh_token");
                    } catch (JSONException e) {
                        Logger2.b();
                    }
                    int expiresIn = jsonObject.getInt("expires_in");
                    // The timestamp stored with the tokens is local time at parse, not a value
                    // from the server.
                    String nowGmtIso = ReaderUtils.getNowGmtIso();
                    devActivity.sessionManager.onTokenReset(accessToken, refreshToken, nowGmtIso, expiresIn);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
                return Boolean.TRUE;
            }
            case 1: {
                DevActivity devActivity2 = (DevActivity) this.target;
                int defaultResult = DevActivity.ZERO;
                Objects.toString(devActivity2.serviceManager);
                Logger2.b();
                // With no serviceManager nothing is sent, yet the call still returns TRUE.
                if (devActivity2.serviceManager != null) {
                    String str = devActivity2.serviceManager.secret;
                    Logger2.b();
                    try {
                        String requestText = "token=" + str + "&client_id=YOUR_CLIENT_ID";
                        Charset charset = StandardCharsets.UTF_8;
                        byte[] bytes = requestText.getBytes(charset);
                        Logger2.b();
                        String header = Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), 11);
                        Logger2.b();
                        String authorization = "Basic " + header;

                        HttpURLConnection connection = (HttpURLConnection) new URL("https://idp.bookstore.example/oauth2/revoke").openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Authorization", authorization);
                        // The body is written below; a JVM's HttpURLConnection refuses it unless
                        // asked for before connecting (Android's does not check).
                        connection.setDoOutput(true);
                        connection.connect();
                        try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
                            outputStream.write(bytes);
                            outputStream.flush();
                        }
                        int responseCode = connection.getResponseCode();
                        Logger2.b();
                        BufferedReader bufferedReader;
                        // Only a 2xx reply reads the input stream directly; for other codes the
                        // body is in the error stream, and reading the input stream instead throws
                        // IOException for 4xx/5xx, which the catch below absorbs.
                        if (responseCode >= 200 && responseCode < 300) {
                            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                        } else {
                            bufferedReader = new BufferedReader(new InputStreamReader(connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream(), charset));
                        }
                        StringBuilder response = new StringBuilder();
                        while (true) {
                            String responseLine = bufferedReader.readLine();
                            if (responseLine == null) {
                                break;
                            }
                            response.append(responseLine);
                        }
                        bufferedReader.close();
                        // The reply is only printed; the revocation outcome never changes the
                        // return value.
                        System.out.println("Response Body: " + response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return Boolean.TRUE;
            }
            default: {
                String str = (String) this.target;
                int defaultResult = DevActivity.ZERO;
                HttpURLConnection connection = null;
                try {
                    Logger2.b();
                    connection = (HttpURLConnection) new URL(str).openConnection();
                    connection.setRequestMethod("HEAD");
                    // A connect timeout fires inside connect() and comes out wrapped; a read
                    // timeout fires in getResponseCode() below and propagates unwrapped as
                    // SocketTimeoutException.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed URLs, non-HTTP schemes (the cast fails) and connect failures all
                    // become an IOException with the cause attached.
                    throw new IOException(e);
                }
                // Returns the raw status code, such as 200 or 404; HttpURLConnection may have
                // followed a same-protocol redirect before this is read.
                return Integer.valueOf(connection.getResponseCode());
            }
        }
    }
}
