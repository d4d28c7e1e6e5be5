/*
 * JSON:API model of a "playbacks" resource: one user's progress through a book. It holds
 * timestamps, duration, remaining amount, progress, position, location, rating, privacy and
 * counters. The converter fills the attributes and resolves the book and review relationships.
 * Highlights, bookmarks and reviews are reached through relationship links that callers follow to
 * load them separately. Accessors come in two styles, name(value) and setName(value), and both
 * just assign the field.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Privacy;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("playbacks")
public class BratatroPlayback extends BaseResource {

    @JsonProperty("started_at")
    private String startedAt;

    @JsonProperty("updated_at")
    private String updatedAt;

    @JsonProperty("state")
    private String state;

    /**
     * Numbers use wrapper types, so an absent attribute stays null rather than 0; callers reading
     * duration, remaining or the counters must allow for null.
     */
    @JsonProperty("duration")
    private Long duration;

    @JsonProperty("remaining")
    private Long remaining;

    @JsonProperty("progress")
    private Float progress;

    @JsonProperty("position")
    private Float position;

    @JsonProperty("location")
    private String location;

    /**
     * The JSON name is "location_updated_at" while the field is positionUpdatedAt; the annotation,
     * not the field name, sets the mapping.
     */
    @JsonProperty("location_updated_at")
    private String positionUpdatedAt;

    @JsonProperty("rating")
    private Integer rating;

    @JsonProperty("ended_at")
    private String endedAt;

    @JsonProperty("touched_at")
    private String touchedAt;

    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("privacy")
    private Privacy privacy;

    @JsonProperty("highlights_count")
    private Long highlightCount;

    @JsonProperty("comments_count")
    private Long commentCount;

    private String oldId;

    @Relationship("book")
    private BratatroBook book;

    @Relationship("playback_review")
    private BratatroAudiobookReview review;

    @Relationship("highlights")
    private BratatroHighlight dummyHighlight;

    @RelationshipLinks("highlights")
    private Links highlightLink;

    @Relationship("bookmarks")
    private BratatroBookmark dummyBookmark;

    @RelationshipLinks("bookmarks")
    private Links bookmarkLink;

    /**
     * Links of the "reviews" relationship, kept apart from the "playback_review" relationship that
     * fills review.
     */
    @RelationshipLinks("reviews")
    private Links reviewLink;

    public BratatroPlayback() {
    }

    public String createdAt() {
        return createdAt;
    }

    public Long highlightCount() {
        return highlightCount;
    }

    public Privacy privacy() {
        return privacy;
    }

    public float progress() {
        return progress;
    }

    /**
     * Sets only the inherited id; every other field stays null until deserialized or set.
     */
    public BratatroPlayback(String id) {
        this.id = id;
    }

    public void createdAt(String value) {
        this.createdAt = value;
    }

    public void highlightCount(Long value) {
        this.highlightCount = value;
    }

    public void privacy(Privacy value) {
        this.privacy = value;
    }

    public void progress(float value) {
        this.progress = value;
    }

    /* Getter */

    public BratatroBook book() {
        return book;
    }

    public Long commentCount() {
        return commentCount;
    }

    public Long duration() {
        return duration;
    }

    public String endedAt() {
        return endedAt;
    }

    public Links highlightLink() {
        return highlightLink;
    }

    public String location() {
        return location;
    }

    public String oldId() {
        return oldId;
    }

    public Float position() {
        return position;
    }

    public String positionUpdatedAt() {
        return positionUpdatedAt;
    }

    public int rating() {
        return rating;
    }

    public Long remaining() {
        return remaining;
    }

    public BratatroAudiobookReview review() {
        return review;
    }

    public Links reviewLink() {
        return reviewLink;
    }

    /* Setter */

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setHighlightLink(Links highlightLink) {
        this.highlightLink = highlightLink;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public void setPosition(Float position) {
        this.position = position;
    }

    public void setPositionUpdatedAt(String positionUpdatedAt) {
        this.positionUpdatedAt = positionUpdatedAt;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setRemaining(Long remaining) {
        this.remaining = remaining;
    }

    public void setReview(BratatroAudiobookReview review) {
        this.review = review;
    }

    public void setReviewLink(Links reviewLink) {
        this.reviewLink = reviewLink;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTouchedAt(String touchedAt) {
        this.touchedAt = touchedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String startedAt() {
        return startedAt;
    }

    public String state() {
        return state;
    }

    public String touchedAt() {
        return touchedAt;
    }

    public String updatedAt() {
        return updatedAt;
    }

}
