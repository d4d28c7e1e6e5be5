/*
 * Models a "readinglogs" JSON:API resource: one logged reading event. It records where in the
 * content the event happened (string loc, cfi and chapter), when, how long and how far, plus
 * client details such as user agent, IP and coordinates. It extends MooResponse instead of
 * BaseResource, yet the String constructor still presets an inherited id. The reading preference
 * is read as a plain attribute, while reading and event are resolved as relationships.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.MooResponse;
import com.bratatro.mooservice.model.v3.json.BratatroReadingReference;

@Type("readinglogs") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroReadingLog extends MooResponse {

    @JsonProperty("identifier") private String identifier;
    /**
     * Location is a string here, whereas BratatroRange keeps its "loc" as a number.
     */
    @JsonProperty("loc") private String location;
    @JsonProperty("cfi") private String cfi;
    @JsonProperty("occurred_at") private String occurredAt;
    @JsonProperty("user_agent") private String userAgent;
    @JsonProperty("ip") private String ip;
    /**
     * This is a boxed Boolean that autoPlay() unboxes, so a log without "auto_play" makes that
     * getter throw NullPointerException. chapter(), duration() and progress() do the same for
     * their keys.
     */
    @JsonProperty("auto_play") private Boolean autoPlay;
    @JsonProperty("duration") private Long duration;
    @JsonProperty("progress") private Float progress;
    /**
     * The coordinates are kept as strings exactly as received; nothing here parses or range-checks
     * them.
     */
    @JsonProperty("longitude") private String longitude;
    @JsonProperty("latitude") private String latitude;
    @JsonProperty("chapter") private Integer chapter;
    /**
     * An embedded object read inline from the attributes, unlike reading and event, which
     * jsonapi-converter resolves from relationships.
     */
    @JsonProperty("reading_preference") private BratatroReadingReference readingPreference;
    @Relationship("reading") private BratatroReading reading;
    @Relationship("event") private BratatroEvent event;

    public BratatroReadingLog() {
    }

    /**
     * Presets the id inherited from MooResponse; all other fields stay null until set.
     */
    public BratatroReadingLog(String mooId) {
        this.id = mooId;
    }

    public boolean autoPlay() {
        return autoPlay;
    }

    public String cfi() {
        return cfi;
    }

    public int chapter() {
        return chapter;
    }

    public long duration() {
        return duration;
    }

    public BratatroEvent getEvent() {
        return event;
    }

    public BratatroReading getReading() {
        return reading;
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

    public float progress() {
        return progress;
    }

    public BratatroReadingReference readingPreference() {
        return readingPreference;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCfi(String cfi) {
        this.cfi = cfi;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEvent(BratatroEvent event) {
        this.event = event;
    }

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

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setReadingPreference(BratatroReadingReference readingPreference) {
        this.readingPreference = readingPreference;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String toString() {
        // Prints only duration, progress and occurredAt, leaving out location, the client details
        // and the related reading and event.
        return "BratatroReadingLog{" +
                ", duration=" + duration +
                ", progress=" + progress +
                ", occurredAt='" + occurredAt + '\'' +
                '}';
    }

    public String userAgent() {
        return userAgent;
    }

}
