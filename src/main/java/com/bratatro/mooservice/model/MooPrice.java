/*
 * Price record that Gson fills from the PriceType, PriceAmount and CurrencyCode keys. It is
 * Serializable so it can be passed whole, and its fields are package-private.
 */
package com.bratatro.mooservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MooPrice implements Serializable {

    @SerializedName("PriceType")
    String type;

    @SerializedName("PriceAmount")
    float amount;

    @SerializedName("CurrencyCode")
    String currencyCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("priceType= ").append(type);
        sb.append(", ").append("priceAmount= ").append(amount);
        sb.append(", ").append("currencyCode").append(currencyCode).append("\n");
        return sb.toString();
    }

}
