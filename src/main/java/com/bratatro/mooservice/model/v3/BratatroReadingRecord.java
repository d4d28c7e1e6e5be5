/*
 * Models a "reading_records" JSON:API resource: a time value for one period, linked through
 * relationships to the book and the reading it counts. The period is kept as an unparsed string.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("reading_records") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroReadingRecord extends BaseResource {

    @Relationship("book") private BratatroBook book;
    @Relationship("reading") private BratatroReading reading;
    @JsonProperty("period") private String period;
    /**
     * The JSON key "value" lands in timeValue. Because it is a primitive long, it reads 0 rather
     * than null when the key is absent.
     */
    @JsonProperty("value") private long timeValue;

    public BratatroBook book() {
        return book;
    }

    public String period() {
        return period;
    }

    public BratatroReading reading() {
        return reading;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }

    public long timeValue() {
        return timeValue;
    }

}
