/*
 * Plain Jackson value object, not a JSON:API resource, holding the current experience and the
 * threshold for the next level.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPeerageExpValue {

    public BratatroPeerageExpValue() {
    }

    /**
     * Primitive floats default to 0 when the attribute is absent, the same default
     * loadFromPreferences in BratatroPeerageItem uses.
     */
    @JsonProperty("current")
    private float current;

    @JsonProperty("next_level")
    private float nextLevel;

    public float current() {
        return current;
    }

    public float nextLevel() {
        return nextLevel;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public void setNextLevel(float nextLevel) {
        this.nextLevel = nextLevel;
    }

    @Override
    public String toString() {
        return "";
    }
}
