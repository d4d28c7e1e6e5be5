/*
 * Keeps a single cover image, read from the medium key, together with an adult-only flag.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroDocCover {
    @JsonProperty("adult_only")
    private Boolean adultOnly;

    @JsonProperty("medium")
    private BratatroCover instance;

    /**
     * This returns the raw Boolean, so a missing flag gives null here, unlike BratatroCoverBox's
     * accessor, which gives false.
     */
    public Boolean adultOnly() {
        return adultOnly;
    }

    public BratatroCover get() {
        return instance;
    }

    public void set(BratatroCover cover) {
        this.instance = cover;
    }

    public void setAdultOnly(Boolean adultOnly) {
        this.adultOnly = adultOnly;
    }
}
