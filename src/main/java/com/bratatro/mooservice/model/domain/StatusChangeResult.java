/*
 * Parses status-change response text into this type with the caller's Gson; the fields are
 * declared in _StatusChangeResult.
 */
package com.bratatro.mooservice.model.domain;

import com.google.gson.Gson;
import com.bratatro.mooservice.model.entity._StatusChangeResult;

public class StatusChangeResult extends _StatusChangeResult {

    public static StatusChangeResult parseJson(Gson gson, String result){

        return (gson.fromJson(result, StatusChangeResult.class));
    }

}
