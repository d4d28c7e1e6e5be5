/*
 * Maps a JSON:API "unlimited_items" resource: title and end time are attributes; book, category
 * and type are relationships; the favor id and favor flag carry no JSON annotation.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("unlimited_items")
public class BratatroUnlimitedItem extends BaseResource {

    @Relationship("book")
    private BratatroBook book;

    /**
     * The "subscription" relationship is bound to a BratatroUnlimitedCategory, and its setter is
     * setList, not setCategory.
     */
    @Relationship("subscription")
    private BratatroUnlimitedCategory category;

    @JsonProperty("ended_at")
    private String endedAt;

    private String favorId;

    /**
     * Primitive, so it reads false until setIsFavor is called.
     */
    private boolean isFavor;

    @JsonProperty("title")
    private String title;

    /**
     * The "unlimited" relationship resolves to BratatroUnlimitedType.
     */
    @Relationship("unlimited")
    private BratatroUnlimitedType type;


    public BratatroUnlimitedItem(String id) {
        this.id = id;
    }

    public BratatroUnlimitedItem() {
    }

    public BratatroBook book() {
        return book;
    }

    public BratatroUnlimitedCategory category() {
        return category;
    }

    public String endedAt() {
        return endedAt;
    }

    public String favorId() {
        return favorId;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    public void setIsFavor(boolean favor) {
        isFavor = favor;
    }

    /**
     * Writes the category field that category() returns.
     */
    public void setList(BratatroUnlimitedCategory category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(BratatroUnlimitedType type) {
        this.type = type;
    }

    public String title() {
        return title;
    }

    public BratatroUnlimitedType type() {
        return type;
    }
}
