/*
 * JSON:API model of a "playback_records" resource: a period string and a numeric value, linked to
 * a book and a playback through relationships the converter resolves. Both the period and the
 * value are taken as given with no parsing.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("playback_records")
public class BratatroPlaybackRecord extends BaseResource {
    @JsonProperty("period") private String period;
    /**
     * The JSON attribute "value" maps to timeValue. As a primitive long, it is 0 when the
     * attribute is absent.
     */
    @JsonProperty("value") private long timeValue;
    @Relationship("book") private BratatroBook book;
    @Relationship("playback") private BratatroPlayback playback;

    public BratatroPlaybackRecord() {
    }

    /* getter */

    public BratatroBook book() {
        return book;
    }

    public String period() {
        return period;
    }

    public BratatroPlayback playback() {
        return playback;
    }

    /* setter */

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPlayback(BratatroPlayback playback) {
        this.playback = playback;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }

    public long timeValue() {
        return timeValue;
    }
}
