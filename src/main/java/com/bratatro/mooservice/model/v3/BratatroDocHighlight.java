/*
 * Models a "doc_highlights" resource and converts it to the MooHighlight form. Jackson binds the
 * attributes, and the converter fills document and user from relationships. toMooHighlight then
 * copies text, position and color into a new MooHighlight, turning the highlight id and its
 * document's id into v2 ids through MooDocument.covertToV2Id. The document relationship must be
 * resolved before that call, since its id is read directly.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Emoji;
import com.bratatro.mooservice.data.HighlightStyle;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooLiteReading;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("doc_highlights")
public class BratatroDocHighlight extends BaseResource {

    @JsonProperty("annotation")
    private String annotation;
    //(exp. : epubcfi(/6/38[ch2.xhtml-id-2]!/4/2/12,/1:12,/1:72))
    @JsonProperty("cfi")
    private String cfi;
    /**
     * Stored as an Integer that may be null after binding, while chapter() returns int, so calling
     * it when the value is null throws NullPointerException on unboxing.
     */
    @JsonProperty("chapter")
    private Integer chapter;
    @JsonProperty("color")
    private String color;
    @JsonProperty("content")
    private String content;
    @JsonProperty("emoji")
    private Emoji emoji;
    @JsonProperty("highlighted_at")
    private String highlightedAt;
    @JsonProperty("style")
    private HighlightStyle style;
    @JsonProperty("title")
    private String title;

    public String oldId;

    @Relationship("document")
    private BratatroDoc document;

    @Relationship("user")
    private BratatroUser user;

    public BratatroDocHighlight() {
    }

    public BratatroDocHighlight(String id) {
        this.id = id;
    }

    public static MooHighlight toMooHighlight(BratatroDocHighlight bratatroDocHighlight) {

        MooHighlight mooHighlight = new MooHighlight();

        // The highlight's id passes through covertToV2Id rather than being copied as is.
        mooHighlight.id = MooDocument.covertToV2Id(bratatroDocHighlight.id());

        // The book is a fresh MooBook, and none of its fields are set from this highlight.
        mooHighlight.book = new MooBook();

        mooHighlight.reading = new MooLiteReading();

        // A null document throws NullPointerException here. The reading id is the document's id in
        // v2 form, not the highlight's id.
        mooHighlight.reading.id = MooDocument.covertToV2Id(bratatroDocHighlight.getDocument().id());

        mooHighlight.title = bratatroDocHighlight.title();

        mooHighlight.content = bratatroDocHighlight.content();

        mooHighlight.highlightedAt = bratatroDocHighlight.highlightedAt();

        mooHighlight.annotation= bratatroDocHighlight.annotation();

        // mid takes the highlight's text content, the same value copied into content above.
        mooHighlight.locators.mid = bratatroDocHighlight.content();

        mooHighlight.locators.location = bratatroDocHighlight.cfi();

        // chapters are 1-based, spine indexes 0-based
        mooHighlight.locators.spineItemIndex = bratatroDocHighlight.chapter() - 1;

        // Color is copied as is; emoji, style and the user relationship are not carried over to
        // the MooHighlight.
        mooHighlight.color = bratatroDocHighlight.color();

        // oldId is copied unchanged and stays null if it was never set.
        mooHighlight.oldId = bratatroDocHighlight.oldId;

        return mooHighlight;

    }

    public String annotation() {
        return annotation;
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

    public Emoji emoji() {
        return emoji;
    }

    public BratatroDoc getDocument() {
        return document;
    }

    public BratatroUser getUser() {
        return user;
    }

    public String highlightedAt() {
        return highlightedAt;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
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

    public void setDocument(BratatroDoc document) {
        this.document = document;
    }

    public void setEmoji(Emoji emoji) {
        this.emoji = emoji;
    }

    public void setHighlightedAt(String highlightedAt) {
        this.highlightedAt = highlightedAt;
    }

    public void setStyle(HighlightStyle highlightStyle) {
        this.style = highlightStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    public HighlightStyle style() {
        return style;
    }

    public String title() {
        return title;
    }
}
