package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Element of an activity's reading or playback percentages: a name and its share, a fraction kept
 * as the string the server sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroReadingPercentage extends BaseResource {
    @JsonProperty("name")
    private String name;
    @JsonProperty("percentage")
    private String percentage;

    public String name() {
        return name;
    }

    public String percentage() {
        return percentage;
    }
}
