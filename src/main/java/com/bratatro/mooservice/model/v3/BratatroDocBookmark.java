/*
 * Holds one bookmark as a JSON:API resource. Jackson binds the attributes, including the CFI
 * position string and the chapter number, and the converter links the bookmark to its document and
 * user through relationships. The accessors and setters read and replace fields one by one, with
 * no checks or conversion.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * JSON:API "doc_bookmarks" type, matching the name of BratatroDoc's bookmark relationship.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("doc_bookmarks")
public class BratatroDocBookmark extends BaseResource {
    @JsonProperty("bookmarked_at")
    private String bookmarkedAt;

    //(exp. : epubcfi(/6/38[ch2.xhtml-id-2]!/4/2/12,/1:12,/1:72))
    @JsonProperty("cfi")
    private String cfi;

    /**
     * A primitive int, so a missing or null chapter in the JSON leaves 0 rather than null.
     */
    @JsonProperty("chapter")
    private int chapter;

    @JsonProperty("color")
    private String color;

    @JsonProperty("content")
    private String content;

    @JsonProperty("device")
    private String device;

    @JsonProperty("title")
    private String title;

    @JsonProperty("note")
    private String note;

    /**
     * Points back to the owning BratatroDoc, whose doc_bookmarks relationship lists the bookmarks
     * in the other direction.
     */
    @Relationship("document")
    private BratatroDoc document;

    @Relationship("user")
    private BratatroUser user;

    /**
     * Public and unannotated, so Jackson also treats it as a JSON property named "oldId". No
     * accessor or setter is defined for it.
     */
    public String oldId;

    public BratatroDocBookmark() {
    }

    /**
     * Sets only the inherited id; the other fields keep their defaults, with chapter at 0.
     */
    public BratatroDocBookmark(String id) {
        this.id = id;
    }


    public String bookmarkedAt() {
        return bookmarkedAt;
    }

    public String cfi() {
        return cfi;
    }

    public int chapter() {
        return chapter;
    }

    public String color() {
        return color;
    }

    public String content() {
        return content;
    }

    public String device() {
        return device;
    }

    public BratatroDoc getDocument() {
        return document;
    }

    public BratatroUser getUser() {
        return user;
    }

    public String note() {
        return note;
    }

    public void setBookmarkedAt(String bookmarkedAt) {
        this.bookmarkedAt = bookmarkedAt;
    }

    public void setCfi(String cfi) {
        this.cfi = cfi;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDocument(BratatroDoc document) {
        this.document = document;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    public String title() {
        return title;
    }
}
