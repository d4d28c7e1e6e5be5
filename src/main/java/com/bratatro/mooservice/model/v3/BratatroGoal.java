package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The daily reading goal under "goal"; value is primitive, so a missing key reads as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroGoal extends BaseResource {
    @JsonProperty("value")
    private int value;

    public int value() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** The goal's unit, e.g. "minute". */
    @JsonProperty("unit")
    private String unit;

    public String unit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
