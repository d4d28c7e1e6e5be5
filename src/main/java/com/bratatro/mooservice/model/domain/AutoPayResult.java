/*
 * Parses an auto-pay response with the caller's Gson and classifies its error code. Each check
 * calls equals on getError(), so a null error throws NullPointerException.
 */
package com.bratatro.mooservice.model.domain;

import com.google.gson.Gson;
import com.bratatro.mooservice.model.entity._AutoPayResult;

public class AutoPayResult extends _AutoPayResult {
    public static AutoPayResult parseJson(Gson gson, String result){

        return (gson.fromJson(result, AutoPayResult.class));
    }
    public boolean isNeedSubscription(){
        return getError().equals("error_autopay");
    }
    public boolean isPasswordIncorrect(){
        return getError().equals("error_password");
    }

}
