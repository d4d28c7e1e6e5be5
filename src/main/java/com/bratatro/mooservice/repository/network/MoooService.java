/*
 * Builds a Retrofit client for MoooApi downloads with a fixed bearer token and user agent. setup
 * creates the OkHttp client, Retrofit and API together. It can be called again to rebuild them
 * with a new token, because the interceptor captures the token and user agent when it is made. No
 * converter factory is added, since every MoooApi method returns a raw ResponseBody.
 */
package com.bratatro.mooservice.repository.network;

import app.remote.ReaderUtils;

import android.content.Context;
import android.text.TextUtils;

import com.bratatro.mooservice.repository.network.service.BratatroService;
import com.bratatro.mooservice.repository.network.service.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MoooService {
    private Context m_context;

    private OkHttpClient m_http;
    private Retrofit m_retrofit;
    private MoooApi m_api;

    BratatroService.TokenResetListener tokenResetListener;


    private static final int TIMEOUT = 15; //逾時時間 s

    public MoooService(Context context, String bearToken, String appVer, BratatroService.TokenResetListener l) {
        // Must be set before setup, which reads it to compute the user agent.
        m_context = context;
        tokenResetListener = l;
        setup(bearToken, appVer);
    }

    public MoooApi getApi() {
        return m_api;
    }

    public void setup(String bearToken, String appVer) {

        //logging
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Computed once per setup and reused for every request.
        String ua = ReaderUtils.getUserAgent(m_context);

        // The bearer and user-agent headers are set before TokenInterceptor and the logging
        // interceptor see the request. OkHttp does not retry after a connection failure.
        m_http = new OkHttpClient.Builder()
                .addInterceptor(chain -> {

                    // A null token is sent as an empty one, so the Authorization header is always
                    // set.
                    String token = TextUtils.isEmpty(bearToken) ? "" : bearToken;
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .header("User-Agent", ua)
                            .build();

                    return chain.proceed(request);
                })
                .addInterceptor(new TokenInterceptor(tokenResetListener, ua, true))
                .addInterceptor(interceptor)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        m_retrofit = new Retrofit.Builder()
                .baseUrl("https://api.bratatro.com")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(m_http)
                .build();

        m_api = m_retrofit.create(MoooApi.class);

    }

}
