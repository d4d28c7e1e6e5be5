package network;

import com.bratatro.mooreader.library.OAuthTokenInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Posts a form body to the OAuth token endpoint with the client's Basic credentials and returns
 * the token pair as an OAuthTokenInfo. Kind 4, the one the sign-in screen uses, exchanges the
 * authorization code from the sign-in redirect; the refresh request of AuthNetworkCallable goes to
 * the same endpoint.
 */
public final class TokenRequestCallable implements Callable {
    public final Object target;
    public final String body;
    public final String credentials;
    public final int kind;

    public TokenRequestCallable(Object target, String body, String credentials, int kind) {
        this.target = target;
        this.body = body;
        this.credentials = credentials;
        this.kind = kind;
    }

    /**
     * A refused request fails the call, so the caller shows its sign-in error.
     */
    @Override
    public final Object call() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor()).build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), this.body);
        Response response = client.newCall(new Request.Builder().url("https://next.bookstore.example/oauth2/token")
                .post(requestBody).header("Authorization", "Basic " + this.credentials).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException();
        }
        return OAuthTokenInfo.map(response.body().string());
    }
}
