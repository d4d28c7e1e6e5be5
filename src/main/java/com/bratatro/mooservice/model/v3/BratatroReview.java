/*
 * Maps a JSON:API "reviews" resource onto a Java object using Jackson and the JSON:API converter
 * annotations. Counts, text, timestamps, privacy and urls come from attributes, and the converter
 * resolves book, reading and user from the document's relationships. Unknown attributes are
 * dropped instead of failing the parse. The fluent getters and the setters only read and write
 * fields; no method derives or checks a value.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.v3.json.BratatroBookUrl;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("reviews")
public class BratatroReview extends BaseResource {

    /**
     * Resolved by the converter from the "book" relationship, so it stays null when the response
     * gives no such relationship.
     */
    @Relationship("book")
    private BratatroBook book;

    @JsonProperty("collects_count")
    private Long collectCount;

    /**
     * Has no JSON annotation and starts as null; it changes only through setCollectId, as likeId
     * does through setLikeId.
     */
    private String collectId = null;

    @JsonProperty("comments_count")
    private Long commentCount;

    @JsonProperty("content")
    private String content;

    /**
     * Timestamps are kept as the raw strings from the payload; nothing here parses them or checks
     * their format.
     */
    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("latest_modified_at")
    private String latestModifiedAt;

    @JsonProperty("likes_count")
    private Long likeCount;

    private String likeId = null;

    @JsonProperty("privacy")
    private Privacy privacy;

    @Relationship("reading")
    private BratatroReading reading;

    @JsonProperty("title")
    private String title;

    /**
     * The "urls" attribute object is bound to a single BratatroBookUrl.
     */
    @JsonProperty("urls")
    private BratatroBookUrl url;

    @Relationship("user")
    private BratatroUser user;

    /**
     * Assigns the inherited id only, so the object can serve as a relationship target before any
     * attributes are known.
     */
    public BratatroReview(String id) {
        this.id = id;
    }

    public BratatroReview() {
    }

    public BratatroBook book() {
        return book;
    }

    public Long collectCount() {
        return collectCount;
    }

    public String collectId() {
        return collectId;
    }

    public Long commentCount() {
        return commentCount;
    }

    public String content() {
        return content;
    }

    public String createdAt() {
        return createdAt;
    }

    public String latestModifiedAt() {
        return latestModifiedAt;
    }

    public Long likeCount() {
        return likeCount;
    }

    public String likeId() {
        return likeId;
    }

    public Privacy privacy() {
        return privacy;
    }

    public BratatroReading reading() {
        return reading;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    /**
     * Takes a primitive long and boxes it, so this setter can never put null back into the count,
     * unlike setCommentCount and setLikeCount.
     */
    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLatestModifiedAt(String latestModifiedAt) {
        this.latestModifiedAt = latestModifiedAt;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(BratatroBookUrl url) {
        this.url = url;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    public String title() {
        return title;
    }

    public BratatroBookUrl url() {
        return url;
    }

    public BratatroUser user() {
        return user;
    }
}
