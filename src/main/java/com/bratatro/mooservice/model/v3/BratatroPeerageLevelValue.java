/*
 * Pairs a current count with its maximum, bound from the current and max keys. Both are primitive
 * ints, so a missing key reads as 0, and nothing checks that current stays at or below max.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Nested JSON object without a JSON:API type, read from an item's "value" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPeerageLevelValue {

    /**
     * Public no-argument constructor that Jackson uses before setting the private fields.
     */
    public BratatroPeerageLevelValue() {
    }

    @JsonProperty("current")
    private int current;

    @JsonProperty("max")
    private int max;

    public int current() {
        return current;
    }

    public int max() {
        return max;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
