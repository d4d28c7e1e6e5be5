package com.bratatro.mooservice.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a status change: an error code and its description.
 */
@SuppressWarnings("ALL")
public class _StatusChangeResult {

    @SerializedName("error")
    @Expose
    protected String error;

    @SerializedName("desc")
    @Expose
    protected String desc;

    public String getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
