/*
 * Declares the Retrofit call that posts a login form to the token endpoint and returns the parsed
 * login body.
 */
package com.bratatro.mooservice.repository.network;

import com.bratatro.mooservice.model.MooLogin;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * Fields go form-encoded in the body. Wrapping the result in Response means error statuses
     * arrive as values, not as stream errors.
     */
    @POST("/oauth/access_token")
    @FormUrlEncoded
    Observable<Response<MooLogin>>  login(
            @Field("grant_type")String grant_type,
            @Field("udid")String udid,
            @Field("username")String username,
            @Field("password")String password,
            @Field("scope")String scope,
            @Header("GA-APP-INSTANCE") String gaAppInstance);

}
