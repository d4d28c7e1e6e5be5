/*
 * Binds a JSON:API "special_offers" resource: the related book comes from a relationship, and the
 * calendar id, date, text fields, discount, promo price and state come from attributes. No
 * constructor is declared, so only the implicit no-argument one exists and id is left to the
 * parser.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("special_offers")
public class BratatroSpecialOffer extends BaseResource {

    /**
     * Package-private rather than private, so other classes in this package can read or write it
     * directly as well as through book() and setBook.
     */
    @Relationship("book")
    BratatroBook book;

    @JsonProperty("calendar_id")
    private String calendarId;

    @JsonProperty("date")
    private String date;

    @JsonProperty("description")
    private String description;

    /**
     * A primitive long, so a missing "discount_percentage" reads as 0, not null; an absent
     * discount and a zero discount look the same to callers.
     */
    @JsonProperty("discount_percentage")
    private long discountPercentage;

    @JsonProperty("notice")
    private String notice;

    @JsonProperty("promo_message")
    private String promoMessage;

    /**
     * Also primitive, defaulting to 0 when the attribute is absent; this class fixes no unit for
     * the price.
     */
    @JsonProperty("promo_price")
    private long promoPrice;

    public BratatroBook book() {
        return book;
    }

    public String calendarId() {
        return calendarId;
    }

    public String date() {
        return date;
    }

    public String description() {
        return description;
    }

    public long discountPercentage() {
        return discountPercentage;
    }

    public String notice() {
        return notice;
    }

    public String promoMessage() {
        return promoMessage;
    }

    public long promoPrice() {
        return promoPrice;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountPercentage(long discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPromoMessage(String promoMessage) {
        this.promoMessage = promoMessage;
    }

    public void setPromoPrice(long promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Declared after the methods; field order has no effect on the mapping, so setState and
     * state() work on it as on the other attributes.
     */
    @JsonProperty("state")
    private String state;
    public String state() {
        return this.state;
    }
}
