/*
 * Builds the OkHttp client and Retrofit instance behind LoginApi once, in the constructor. Every
 * request passes first through LoginBasicAuthInterceptor, which calls back into the static
 * addBasicAuthHeader. That method sets a Basic Authorization header from the fixed client
 * credentials and a JSON Accept header, and the request then goes through the logging interceptor.
 */
package com.bratatro.mooservice.repository.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class LoginService {


    private static final String APP_BASIC_AUTH_ACCOUNT = "YOUR_CLIENT_ID";
    private static final String APP_BASIC_AUTH_PASSWORD = "YOUR_CLIENT_SECRET";

    /**
     * Joined as account:password, the form Basic authentication expects before Base64 encoding.
     */
    private static final String APP_BASIC_AUTH = APP_BASIC_AUTH_ACCOUNT + ":" + APP_BASIC_AUTH_PASSWORD;


    private OkHttpClient m_http;
    private Retrofit m_retrofit;
    private LoginApi m_api;

    private Context m_context;

    private static final int TIMEOUT = 15; //逾時時間 s

    public LoginService(Context context){
        m_context = context;
        setup();
    }

    public LoginApi getApi(){
        return m_api;
    }

    /**
     * The interceptor's intercept has no throws clause. An IOException from proceeding is
     * therefore rethrown unchecked through sneakyThrow, and it still reaches OkHttp as the same
     * exception.
     */
    public static Response addBasicAuthHeader(Interceptor.Chain chain) {
        try {
            return proceedWithBasicAuth(APP_BASIC_AUTH, chain);
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw only tells the compiler this path ends.
            throw sneakyThrow(t);
        }
    }

    private static Response proceedWithBasicAuth(String auth, Interceptor.Chain chain) throws IOException {
        // NO_WRAP keeps the Base64 text on one line, since a line break is not allowed inside a
        // header value.
        String aBasicAuth = !TextUtils.isEmpty(auth) ? Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP) : "";
        // header() replaces any Authorization or Accept value the request already had instead of
        // adding a second one.
        Request request = chain.request().newBuilder()
                .header("Authorization", "Basic " + aBasicAuth)
                .header("Accept", "application/json")
                .build();

        return chain.proceed(request);
    }
    private void setup() {

        //logging
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The auth interceptor is added first, so the logging interceptor sees the headers it set.
        // Connection failures are retried.
        m_http = new OkHttpClient.Builder()
                .addInterceptor(new LoginBasicAuthInterceptor())
                .addInterceptor(interceptor)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        ObjectMapper mapper = new ObjectMapper();
        // Fields in the login response that MooLogin does not declare are ignored instead of
        // failing the parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        m_retrofit = new Retrofit.Builder()
                .baseUrl("https://member.bratatro.com")
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(m_http)

                .build();


        m_api = m_retrofit.create(LoginApi.class);



    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
