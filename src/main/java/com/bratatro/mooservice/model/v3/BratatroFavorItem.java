/*
 * Models a favorited item resource of type favor_items. The created_at string arrives as an
 * attribute, while book, reading and unlimited item are JSON:API relationships resolved into their
 * own model objects. Accessors and setters read and write the fields directly, with no checks. A
 * relationship missing from the document stays null.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@Type(value = "favor_items")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFavorItem extends BaseResource {

    @Relationship("book")
    private BratatroBook book;

    @JsonProperty("created_at")
    private String createdAt;

    @Relationship("reading")
    private BratatroReading reading;

    @Relationship("unlimited_item")
    private BratatroUnlimitedItem unlimitedItem;

    public BratatroFavorItem() {
    }

    /**
     * Builds an instance that carries only an id, leaving every relationship and createdAt null.
     */
    public BratatroFavorItem(String id) {
        this.id = id;
    }

    public BratatroBook book() {
        return book;
    }

    public String createdAt() {
        return createdAt;
    }

    public BratatroReading reading() {
        return reading;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setUnlimitedItem(BratatroUnlimitedItem unlimitedItem) {
        this.unlimitedItem = unlimitedItem;
    }

    public BratatroUnlimitedItem unlimitedItem() {
        return unlimitedItem;
    }
}
