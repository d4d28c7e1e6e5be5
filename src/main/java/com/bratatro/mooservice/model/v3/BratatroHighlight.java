/*
 * Models a highlights resource: annotation text, color, style, privacy, title, counts and a
 * timestamp as attributes, plus relationships to a book, a range, a reading and a user.
 * toMooHighlight copies one of these into a MooHighlight, taking the text and locator data from
 * the linked range. collectId, likeId and oldId have no JSON mapping and are filled only in code.
 * toString prints the core fields and appends the range's own text when a range is present.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooLiteReading;

@Type(value = "highlights")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlight extends BaseResource {
    @JsonProperty("annotation")
    private String annotation;

    @Relationship("book")
    private BratatroBook book;

    /**
     * The counts are boxed Longs, so they stay null when absent; the long-returning accessors
     * below unbox them.
     */
    @JsonProperty("collects_count")
    private Long collectCount;

    /**
     * collectId and likeId have no JSON annotation, so any value must come from setCollectId or
     * setLikeId.
     */
    private String collectId;

    @JsonProperty("color")
    private Color color;

    @JsonProperty("comments_count")
    private Long commentCount;

    @JsonProperty("highlighted_at")
    private String highlightedAt;

    @JsonProperty("likes_count")
    private Long likeCount;

    private String likeId;

    /**
     * Bound to the lid attribute even though the Java name is localId.
     */
    @JsonProperty("lid")
    private String localId;

    @JsonProperty("privacy")
    private String privacy;

    @Relationship("range")
    private BratatroRange range;

    @Relationship("reading")
    private BratatroReading reading;

    @JsonProperty("style")
    private String style;

    @JsonProperty("title")
    private String title;

    @Relationship("user")
    private BratatroUser user;
    /**
     * Public with no JSON mapping; toMooHighlight copies it unchanged into the MooHighlight.
     */
    public String oldId;

    public BratatroHighlight() {
        super();
    }

    public BratatroHighlight(String hlid) {
        this.id = hlid;
    }

    /**
     * Requires reading, book, range, the range's chapter and color to be non-null, because each is
     * dereferenced without a check and would throw NullPointerException. The like and comment
     * counts are read from the fields directly, so a null count passes through as null instead of
     * throwing.
     */
    public static MooHighlight toMooHighlight(BratatroHighlight bratatroHighlight) {
        MooHighlight mooHighlight = new MooHighlight();
        mooHighlight.id = bratatroHighlight.id();
        mooHighlight.book = new MooBook();
        mooHighlight.reading = new MooLiteReading();
        // Only the id of the linked reading, and below of the book, is carried over, not the full
        // objects.
        mooHighlight.reading.id = bratatroHighlight.getReading().id();
        mooHighlight.book = new MooBook();
        ((BaseResource) mooHighlight.book).id = bratatroHighlight.getBook().id();
        mooHighlight.title = bratatroHighlight.title();
        // The range's content is written twice, once as the highlight content and once as
        // locators.mid.
        mooHighlight.content = bratatroHighlight.getRange().content();
        mooHighlight.highlightedAt = bratatroHighlight.highlightedAt();
        mooHighlight.annotation = bratatroHighlight.annotation();
        mooHighlight.likesCount = bratatroHighlight.likeCount;
        mooHighlight.commentsCount = bratatroHighlight.commentCount;
        mooHighlight.locators.mid = bratatroHighlight.getRange().content();
        mooHighlight.locators.location = bratatroHighlight.getRange().cfi();
        // Subtracts one from the chapter number, so chapter 3 becomes spineItemIndex 2 and chapter
        // 1 becomes 0.
        mooHighlight.locators.spineItemIndex = bratatroHighlight.getRange().chapter().intValue() - 1;
        mooHighlight.locators.position = bratatroHighlight.getRange().position();
        mooHighlight.locators.title = bratatroHighlight.getRange().title();
        // Stores the color as text through Color's toString.
        mooHighlight.color = bratatroHighlight.color().toString();

        mooHighlight.oldId = bratatroHighlight.oldId;
        return mooHighlight;
    }

    public String annotation() {
        return annotation;
    }

    public Long collectCount() {
        return collectCount;
    }

    public String collectId() {
        return collectId;
    }

    public Color color() {
        return color;
    }

    /**
     * Unboxes commentCount, so it throws NullPointerException when comments_count was absent;
     * likeCount() behaves the same way.
     */
    public long commentCount() {
        return commentCount;
    }

    public BratatroBook getBook() {
        return book;
    }

    public BratatroRange getRange() {
        return range;
    }

    public BratatroReading getReading() {
        return reading;
    }

    public BratatroUser getUser() {
        return user;
    }

    public String highlightedAt() {
        return highlightedAt;
    }

    public long likeCount() {
        return likeCount;
    }

    public String likeId() {
        return likeId;
    }

    public String privacy() {
        return privacy;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    /**
     * Takes a primitive and autoboxes it, so these setters cannot restore a count to null.
     */
    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setHighlightedAt(String highlightedAt) {
        this.highlightedAt = highlightedAt;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setRange(BratatroRange range) {
        this.range = range;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTitile(String title) {
        this.title = title;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    public String style() {
        return style;
    }

    public String title() {
        return title;
    }

    /**
     * Reads the book and reading ids through BaseResource, which requires both relationships to be
     * set, or NullPointerException follows; the range part is optional.
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("id= ");
        result.append(id);
        result.append(", color= ");
        result.append(color);
        result.append(", commentCount= ");
        // Appends the Long field directly, so a missing count prints null here, whereas
        // commentCount() would throw.
        result.append(commentCount);
        result.append(", privacy= ");
        result.append(privacy);
        result.append(", annotation= ");
        result.append(annotation);
        result.append(", style= ");
        result.append(style);
        result.append(", title= ");
        result.append(title);
        result.append(", highlightedAt= ");
        result.append(highlightedAt);
        result.append(", book= ");
        result.append(((BaseResource) book).id);
        result.append(", reading= ");
        result.append(((BaseResource) reading).id);
        result.append("\n");

        // The range block goes on its own lines after a newline and is left out entirely when
        // range is null.
        if (range != null) {
            result.append("range: \n");
            result.append(range.toString());
        }

        return result.toString();
    }
}
