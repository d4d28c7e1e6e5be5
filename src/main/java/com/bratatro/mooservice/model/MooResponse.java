/*
 * Common error fields for API replies, with a Gson factory that turns any read or parse failure
 * into an empty MooResponse.
 */
package com.bratatro.mooservice.model;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

public class MooResponse extends MooState
{
    public String errorCode;
    public String error;
    public String description;

    public static MooResponse fromResponseBody(ResponseBody body) {
        try {
            String json = body.string();
            return new Gson().fromJson(json, MooResponse.class);
        } catch (Exception e) {
            return new MooResponse();
        }
    }
}
