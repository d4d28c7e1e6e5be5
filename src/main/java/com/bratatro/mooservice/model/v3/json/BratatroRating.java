/*
 * A rating: an average value as a double and the count of ratings as a long. Both are primitives,
 * so missing keys read as 0 and 0.0, which cannot be told apart from a real zero rating.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BratatroRating {
    @JsonProperty("rating_count")
    private long count;

    /**
     * A double holds fractional averages such as 4.5 exactly as they are parsed.
     */
    @JsonProperty("rating_value")
    private double value;

    public long count() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Prints value before count, e.g. BratatroRating{value=4.5, count=12}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BratatroRating{");
        builder.append("value=");
        builder.append(this.value);
        builder.append(", count=");
        builder.append(this.count);
        builder.append('}');
        return builder.toString();
    }

    public double value() {
        return value;
    }
}
