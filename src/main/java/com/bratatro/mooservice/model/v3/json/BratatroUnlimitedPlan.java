/*
 * An unlimited plan offer. It holds a length in days, a nested price, an id read from bratatro_id,
 * a sale type, a title and a webpage link. Jackson fills the fields by key and skips unknown keys.
 * days is a primitive, so it reads 0 when missing, while every object field reads null.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroUnlimitedPlan {
    @JsonProperty(value = "days")
    private int days;

    /**
     * A nested BratatroPrice, using its capitalised keys such as PriceAmount.
     */
    @JsonProperty(value = "price")
    private BratatroPrice price;

    @JsonProperty(value = "bratatro_id")
    private String bratatroId;

    /**
     * The key is sale, but the field is saleType, and it holds raw text.
     */
    @JsonProperty(value = "sale")
    private String saleType;

    @JsonProperty(value = "title")
    private String title;

    /**
     * Read from webpage into webPage, and the same key name is used by BratatroBookUrl.
     */
    @JsonProperty(value = "webpage")
    private String webPage;

    public int days() {
        return days;
    }

    public BratatroPrice price() {
        return price;
    }

    public String bratatroId() {
        return bratatroId;
    }

    public String saleType() {
        return saleType;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setPrice(BratatroPrice price) {
        this.price = price;
    }

    public void setBratatroId(String bratatroId) {
        this.bratatroId = bratatroId;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }

    public String title() {
        return title;
    }

    public String webPage() {
        return webPage;
    }
}
