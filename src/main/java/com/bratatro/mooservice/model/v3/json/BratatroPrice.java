/*
 * A price read from capitalised keys: PriceCode, PriceType, PriceAmount and CurrencyCode. Code and
 * amount are int primitives, so a missing key reads as 0 rather than null. Type and currency are
 * kept as plain strings and are not checked. BratatroUnlimitedPlan embeds this object under its
 * price key.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BratatroPrice {
    @JsonProperty("PriceCode")
    private int code;

    @JsonProperty("PriceType")
    private String type;

    /**
     * Because amount is an int, the JSON must give a whole number. A currency's minor units are
     * not interpreted here, so whatever scale the service uses passes through as is.
     */
    @JsonProperty("PriceAmount")
    private int amount;

    @JsonProperty("CurrencyCode")
    private String currency;

    public int amount() {
        return amount;
    }

    public int code() {
        return code;
    }

    public String currency() {
        return currency;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Strings are quoted and numbers are bare, e.g. BratatroPrice{code=1, type='x', amount=100,
     * currency='USD'}.
     */
    public String toString() {
        // Each text field is wrapped in single quotes, and a null one prints as 'null'.
        StringBuilder res = new StringBuilder();

        res.append("BratatroPrice{");
        res.append("code=");
        res.append(this.code);
        res.append(", type='");
        res.append(this.type);
        res.append('\'');
        res.append(", amount=");
        res.append(this.amount);
        res.append(", currency='");
        res.append(this.currency);
        res.append('\'');
        res.append('}');

        return res.toString();
    }

    public String type() {
        return this.type;
    }
}
