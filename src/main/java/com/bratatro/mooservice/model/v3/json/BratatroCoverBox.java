/*
 * Holds three sizes of a cover image, each parsed by BratatroCover's own deserializer, plus an
 * adult-only flag. No setters exist, so Jackson writes the annotated fields directly.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroCoverBox {
    @JsonProperty("adult_only")
    private Boolean adultOnly;

    @JsonProperty("large")
    private BratatroCover large;

    @JsonProperty("medium")
    private BratatroCover medium;

    @JsonProperty("small")
    private BratatroCover small;

    /**
     * The flag is a Boolean so that a missing key stays null, and this accessor turns null into
     * false.
     */
    public boolean adultOnly() {
        return Boolean.TRUE.equals(adultOnly);
    }

    public BratatroCover large() {
        return large;
    }

    public BratatroCover medium() {
        return medium;
    }

    public BratatroCover small() {
        return small;
    }
}
