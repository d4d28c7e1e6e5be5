/*
 * Holds one reading state. Its time fields are raw strings, and its counts and positions are
 * boxed, so absent keys stay null. Privacy and state go into enum types. Unknown keys are skipped.
 * The setters take primitives and box them, so none can reset a field to null. createdAt,
 * highlightCount and progress set their values through overloads that share the getter's name and
 * have no set prefix. Jackson still fills every field through its annotation.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.data.ReadingState;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroReadingState {
    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("chapter")
    private Integer chapter;

    /**
     * Duration is a Long with no unit stated here, so callers must know the scale the service
     * uses.
     */
    @JsonProperty("duration")
    private Long duration;

    @JsonProperty("ended_at")
    private String endedAt;

    @JsonProperty("highlights_count")
    private Long highlightCount;

    @JsonProperty("location")
    private String location;

    /**
     * position and progress are separate Floats, and the code neither ties them together nor
     * limits their range.
     */
    @JsonProperty("position")
    private Float position;

    @JsonProperty("position_updated_at")
    private String positionUpdatedAt;

    @JsonProperty("privacy")
    private Privacy privacy;

    @JsonProperty("progress")
    private Float progress;

    @JsonProperty("rating")
    private Integer rating;

    @JsonProperty("started_at")
    private String startedAt;

    @JsonProperty("state")
    private ReadingState state;

    @JsonProperty("touched_at")
    private String touchedAt;

    public String createdAt() {
        return this.createdAt;
    }

    public Long highlightCount() {
        return this.highlightCount;
    }

    public Float progress() {
        return this.progress;
    }

    /**
     * This overload of createdAt takes an argument and sets the field, so a call with no argument
     * is the getter.
     */
    public void createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Boxes the primitive, so highlightCount cannot be cleared back to null this way.
     */
    public void highlightCount(long highlightCount) {
        this.highlightCount = Long.valueOf(highlightCount);
    }

    public void progress(float progress) {
        this.progress = Float.valueOf(progress);
    }

    public Integer chapter() {
        return this.chapter;
    }

    public Long duration() {
        return this.duration;
    }

    public String endedAt() {
        return this.endedAt;
    }

    public String location() {
        return this.location;
    }

    public Float position() {
        return this.position;
    }

    public String positionUpdatedAt() {
        return this.positionUpdatedAt;
    }

    public Privacy privacy() {
        return this.privacy;
    }

    public Integer rating() {
        return this.rating;
    }

    /**
     * Like the other primitive setters, this wraps the value, so the field is non-null afterwards.
     */
    public void setChapter(int chapter) {
        this.chapter = Integer.valueOf(chapter);
    }

    public void setDuration(long duration) {
        this.duration = Long.valueOf(duration);
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPosition(float position) {
        this.position = Float.valueOf(position);
    }

    public void setPositionUpdatedAt(String positionUpdatedAt) {
        this.positionUpdatedAt = positionUpdatedAt;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public void setRating(int rating) {
        this.rating = Integer.valueOf(rating);
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setState(ReadingState state) {
        this.state = state;
    }

    public void setTouchedAt(String touchedAt) {
        this.touchedAt = touchedAt;
    }

    public String startedAt() {
        return this.startedAt;
    }

    public ReadingState state() {
        return this.state;
    }

    public String touchedAt() {
        return this.touchedAt;
    }
}
