/*
 * Model of a "playbacklogs" resource: one playback event. It records client ip, user agent,
 * identifier, time, duration, progress, location, playback preference, remaining amount and
 * coordinates, and links to a playback and an event. It extends MooResponse rather than
 * BaseResource and sets the inherited id in its id constructor. Fields are filled by the converter
 * or by setters with no validation or conversion, and latitude and longitude stay strings.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.MooResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("playbacklogs")
public class BratatroPlaybackLog extends MooResponse {

    public BratatroPlaybackLog() {
    }

    public BratatroPlaybackLog(String id) {
        this.id = id;
    }

    @JsonProperty("ip") private String ip;

    @JsonProperty("user_agent") private String userAgent;

    @JsonProperty("identifier") private String identifier;

    @JsonProperty("occurred_at") private String occurredAt;

    /**
     * duration and progress are wrapper fields, but their accessors and setters use primitives, so
     * setters box and getters unbox. remaining is a primitive long that is 0 when absent.
     */
    @JsonProperty("duration") private Long duration;

    @JsonProperty("progress") private Float progress;

    @JsonProperty("location") private String location;

    @JsonProperty("playback_preference") private String playbackPreference;

    @JsonProperty("remaining") private long remaining;

    @JsonProperty("latitude") private String latitude;

    @JsonProperty("longitude") private String longitude;

    /**
     * Relationships resolved by the converter and returned by getPlayback and getEvent, which use
     * a get prefix unlike the other accessors.
     */
    @Relationship("playback") private BratatroPlayback playback;

    @Relationship("event") private BratatroEvent event;

    /* getter */

    public long duration() {
        return duration;
    }

    public BratatroEvent getEvent() {
        return event;
    }

    public BratatroPlayback getPlayback() {
        return playback;
    }

    public long getRemaining() {
        return remaining;
    }

    public String identifier() {
        return identifier;
    }

    public String ip() {
        return ip;
    }

    public String latitude() {
        return latitude;
    }

    public String location() {
        return location;
    }

    public String longitude() {
        return longitude;
    }

    public String occurredAt() {
        return occurredAt;
    }

    public String playbackPreference() {
        return playbackPreference;
    }

    public float progress() {
        return progress;
    }

    /* setter */

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEvent(BratatroEvent bratatroEvent) {
        this.event = bratatroEvent;
    }

    /**
     * The setter is named setIP while the getter is ip(); the JSON key is "ip".
     */
    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOccurredAt(String occurredAt) {
        this.occurredAt = occurredAt;
    }

    public void setPlayback(BratatroPlayback playback) {
        this.playback = playback;
    }

    public void setPlaybackPreference(String playbackPreference) {
        this.playbackPreference = playbackPreference;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Prints identifier, not the inherited id, after "id= ", and omits ip, user agent and
     * coordinates. With identifier "a1", location "p5" and duration 30, the output begins "id= a1,
     * location= p5, duration= 30, " and ends with a comma and space after occurredAt.
     */
    @Override
    public String toString() {
        return "id= " + identifier + ", "
                + "location= " + location + ", "
                + "duration= " + duration + ", "
                + "progress= " + progress + ", "
                + "occurredAt= " + occurredAt + ", ";
    }

    public String userAgent() {
        return userAgent;
    }
}
