/*
 * Read-only margin record bound by Jackson from the top, bottom, left and right keys. It has no
 * setters, so its values come only from JSON. Each field is a primitive double, so a missing key
 * reads as 0.0.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Margins of a share box, as fractions of the picture's width or height.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlightShareMarginInfo {
    @JsonProperty("top")
    private double top;
    @JsonProperty("bottom")
    private double bottom;
    @JsonProperty("left")
    private double left;
    @JsonProperty("right")
    private double right;

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }
}
