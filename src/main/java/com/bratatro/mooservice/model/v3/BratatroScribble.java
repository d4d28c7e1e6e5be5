/*
 * Holds a JSON:API "scribbles" resource. Its device, file, path, range, raw data and reading are
 * resolved from relationships, and its reading preference and scribble time are plain attributes.
 * The getters and setters only store and return what the converter or a caller supplies.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("scribbles")
public class BratatroScribble extends BaseResource {

    /**
     * Null when the response has no "device" relationship; no default object is created.
     */
    @Relationship("device")
    private BratatroDevice device;

    /**
     * Both file and rawData are BratatroUserFile. They come from different relationships, "file"
     * and "raw_data", so do not swap them.
     */
    @Relationship("file")
    private BratatroUserFile file;

    @Relationship("path")
    private BratatroPath path;

    @Relationship("range")
    private BratatroRange range;

    @Relationship("raw_data")
    private BratatroUserFile rawData;

    @Relationship("reading")
    private BratatroReading reading;

    /**
     * Kept as a free string; no set of allowed values is checked here.
     */
    @JsonProperty("reading_preference")
    private String readingPreference;

    /**
     * Raw string from "scribbled_at"; no date parsing is done.
     */
    @JsonProperty("scribbled_at")
    private String scribbledAt;

    /**
     * Sets only the inherited id; every other field stays null until a parse or a setter fills it.
     */
    public BratatroScribble(String id) {
        this.id = id;
    }

    public BratatroScribble() {
    }

    public BratatroDevice device() {
        return device;
    }

    public BratatroUserFile file() {
        return file;
    }

    public BratatroPath path() {
        return path;
    }

    public BratatroRange range() {
        return range;
    }

    public BratatroUserFile rawData() {
        return rawData;
    }

    public BratatroReading reading() {
        return reading;
    }

    public String readingPreference() {
        return readingPreference;
    }

    public String scribbledAt() {
        return scribbledAt;
    }

    public void setDevice(BratatroDevice device) {
        this.device = device;
    }

    public void setFile(BratatroUserFile file) {
        this.file = file;
    }

    public void setPath(BratatroPath path) {
        this.path = path;
    }

    public void setRange(BratatroRange range) {
        this.range = range;
    }

    /**
     * Stores the reference as given, so passing null clears the raw data without touching file.
     */
    public void setRawData(BratatroUserFile rawData) {
        this.rawData = rawData;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setReadingPreference(String readingPreference) {
        this.readingPreference = readingPreference;
    }

    public void setScribbledAt(String scribbledAt) {
        this.scribbledAt = scribbledAt;
    }
}
