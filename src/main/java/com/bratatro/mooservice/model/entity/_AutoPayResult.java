/*
 * Adds the redirect_url field to the status-change fields. It is protected, so subclasses such as
 * AutoPayResult can read it directly.
 */
package com.bratatro.mooservice.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class _AutoPayResult extends _StatusChangeResult{

    @SerializedName("redirect_url")
    @Expose
    protected String redirectURL;

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

}
