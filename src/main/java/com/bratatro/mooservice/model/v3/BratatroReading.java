/*
 * Represents a "readings" JSON:API resource: one reading of a book, with timestamps kept as
 * strings, progress and position figures, counts, privacy, rating and state. It has relationships
 * to the book and the review. Highlights and bookmarks are declared as relationships whose links
 * are kept in highlightLink and bookmarkLink, while the related objects go into dummy fields with
 * no accessors. Numeric fields are boxed, but their getters return primitives, so reading a value
 * the document left out throws NullPointerException.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.data.ReadingState;

@Type("readings") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroReading extends BaseResource {

    @Relationship("book") private BratatroBook book;
    /**
     * This field and dummyHighlight are filled only through relationship resolution and are read
     * only by toString.
     */
    @Relationship("bookmarks") private BratatroBookmark dummyBookmark;
    @Relationship("highlights") private BratatroHighlight dummyHighlight;
    @Relationship("review") private BratatroReview review;
    /**
     * These collect the relationship links of highlights and bookmarks. Only highlightLink has a
     * getter and setter; bookmarkLink is read only by toString.
     */
    @RelationshipLinks("highlights") private Links highlightLink;
    @RelationshipLinks("bookmarks") private Links bookmarkLink;

    @JsonProperty("created_at") private String createdAt;
    @JsonProperty("touched_at") private String touchedAt;
    @JsonProperty("started_at") private String startedAt;
    @JsonProperty("ended_at") private String endedAt;
    @JsonProperty("duration") private Long duration;
    @JsonProperty("progress") private Float progress;
    @JsonProperty("comments_count") private Long commentCount;
    @JsonProperty("highlights_count") private Long highlightCount;
    @JsonProperty("position") private Float position;
    @JsonProperty("position_updated_at") private String positionUpdatedAt;
    @JsonProperty("location") private String location;
    @JsonProperty("privacy") private Privacy privacy;
    @JsonProperty("rating") private Integer rating;
    private ReadingState state;

	public BratatroReading() {
	}

	public BratatroReading(String mooId) {
		id = mooId;
	}

	/**
	 * This method and the three overloads below set fields for callers in code only. Because they
	 * lack the set prefix, Jackson does not treat them as setters and binds through the annotated
	 * fields instead.
	 */
	public void createdAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void highlightCount(long highlightCount) {
		this.highlightCount = highlightCount;
	}

	public void privacy(Privacy privacy) {
		this.privacy = privacy;
	}

	public void progress(float progress) {
		this.progress = progress;
	}

	public BratatroBook book() {
        return book;
    }

    public String createdAt() {
        return createdAt;
    }

    /**
     * Unboxes commentCount, so it throws NullPointerException when "comments_count" was absent;
     * duration, highlightCount, position, progress and rating behave the same way.
     */
    public long commentCount() {
        return commentCount;
    }

    public long duration() {
        return duration;
    }

    public String endedAt() {
        return endedAt;
    }

    public Links highlightLink() {
        return highlightLink;
    }

    public long highlightCount() {
        return highlightCount;
    }

    public String location() {
        return location;
    }

    public float position() {
        return position;
    }

    public String positionUpdatedAt() {
        return positionUpdatedAt;
    }

    public Privacy privacy() {
        return privacy;
    }

    public float progress() {
        return progress;
    }

    public int rating() {
        return rating;
    }

    public BratatroReview review() {
        return review;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setDuration(long duration) {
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

    public void setPosition(float position) {
        this.position = position;
    }

    public void setPositionUpdatedAt(String positionUpdatedAt) {
        this.positionUpdatedAt = positionUpdatedAt;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReview(BratatroReview review) {
        this.review = review;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    @JsonSetter("state")
    public void setState(ReadingState state) {
        this.state = state;
    }

    public void setTouchedAt(String touchedAt) {
        this.touchedAt = touchedAt;
    }

    public String startedAt() {
        return startedAt;
    }

    /**
     * Serializes state under the "state" key, the same name setState reads.
     */
    @JsonGetter("state")
    public ReadingState state() {
        return state;
    }

    @Override
    public String toString() {
        // Lists every attribute and relationship field except the inherited id, calling toString
        // on the related book, review, dummy objects and links.
        return "BratatroReading{" + "state=" + state + ", privacy=" + privacy + ", createdAt='" + createdAt + '\'' + ", touchedAt='" + touchedAt + '\'' + ", startedAt='" + startedAt + '\'' + ", endedAt='" + endedAt + '\'' + ", duration=" + duration + ", progress=" + progress + ", commentCount=" + commentCount + ", highlightCount=" + highlightCount + ", position=" + position + ", positionUpdatedAt='" + positionUpdatedAt + '\'' + ", location='" + location + '\'' + ", rating=" + rating + ", book=" + book + ", dummyBookmark=" + dummyBookmark + ", bookmarkLink=" + bookmarkLink + ", dummyHighlight=" + dummyHighlight + ", highlightLink=" + highlightLink + ", review=" + review + '}';
    }

    public String touchedAt() {
        return touchedAt;
    }
}
