/*
 * Extends StatusChangeResult with a redirect URL read from the redirect_url key, and parses
 * response text with the Gson instance the caller supplies.
 */
package com.bratatro.mooservice.model.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedirectStatusChangeResult extends StatusChangeResult {

     @SerializedName("redirect_url")
     @Expose
     private String redirectUrl;

    public static RedirectStatusChangeResult parseJson(Gson gson, String result){

        return (gson.fromJson(result, RedirectStatusChangeResult.class));
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

}
