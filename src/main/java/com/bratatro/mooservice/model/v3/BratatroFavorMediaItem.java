/*
 * Models one favorited media entry as read from or written to a JSON:API document: relationships
 * to a book, a playback and an unlimited item, plus a created_at timestamp kept as an unparsed
 * string. Each value is exposed through a bare-named accessor and a plain setter, with no
 * validation or defaulting, so the object mirrors whatever the document held.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Counterpart of BratatroFavorItem for "favor_media_items": it links a playback where
 * BratatroFavorItem links a reading. Missing relationships stay null and unknown attributes are
 * ignored.
 */
@Type("favor_media_items")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFavorMediaItem extends BaseResource {

    @Relationship("book")
    private BratatroBook book;

    @JsonProperty("created_at")
    private String createdAt;

    @Relationship("playback")
    private BratatroPlayback playback;

    @Relationship("unlimited_item")
    private BratatroUnlimitedItem unlimitedItem;

    public BratatroFavorMediaItem() {
        super();
    }

    /**
     * Sets only the id and leaves book, playback, unlimitedItem and createdAt null.
     */
    public BratatroFavorMediaItem(String id) {
        this.id = id;
    }

    public BratatroBook book() {
        return book;
    }

    public String createdAt() {
        return createdAt;
    }

    public BratatroPlayback playback() {
        return playback;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPlayback(BratatroPlayback playback) {
        this.playback = playback;
    }

    public void setUnlimitedItem(BratatroUnlimitedItem unlimitedItem) {
        this.unlimitedItem = unlimitedItem;
    }

    public BratatroUnlimitedItem unlimitedItem() {
        return unlimitedItem;
    }
}
