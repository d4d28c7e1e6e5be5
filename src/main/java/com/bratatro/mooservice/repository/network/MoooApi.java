/*
 * Declares the download endpoints for book, audiobook, license and scribble files on the API host.
 * Every method is @Streaming, so Retrofit hands back the body unread instead of buffering it, and
 * the caller must read and close each ResponseBody.
 */
package com.bratatro.mooservice.repository.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface MoooApi {

    /**
     * Same path as getEpub_. This form returns an Observable that emits the Response, error
     * statuses included, rather than a Call.
     */
    @GET("/epub/{book_id}")
    @Streaming
    Observable<Response<ResponseBody>> getEpub(@Path("book_id") String id);

    @GET("/epub/{book_id}")
    @Streaming
    Call<ResponseBody> getEpub_(@Path("book_id") String id);

    @GET("/audiobook/{book_id}")
    @Streaming
    Call<ResponseBody> getAudiobook_(@Path("book_id") String id);

    @GET("/lcpl/{item_id}")
    @Streaming
    Call<ResponseBody> getLcpl_(@Path("item_id") String contentId);

    @GET("/jsons/{scribble_id}")
    @Streaming
    Call<ResponseBody> getScribbleJson(@Path("scribble_id") String id);

    @GET("/jpgs/{scribble_id}")
    @Streaming
    Call<ResponseBody> getScribbleJpg(@Path("scribble_id") String id);

    @GET("/svgs/{scribble_id}")
    @Streaming
    Call<ResponseBody> getScribbleSvg(@Path("scribble_id") String id);

    @GET("/contents/{content_id}")
    @Streaming
    Call<ResponseBody> getLcplEpub_(@Path("content_id") String contentId);
}
