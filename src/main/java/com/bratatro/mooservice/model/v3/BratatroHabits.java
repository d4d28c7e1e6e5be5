/*
 * Wraps a single daily_reading value in a BaseResource. Its toString shows only that value.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHabits extends BaseResource {
    /**
     * Mapped with JsonProperty rather than Relationship, and the class carries no Type annotation,
     * so daily_reading is read as a nested attribute object, not a linked resource.
     */
    @JsonProperty("daily_reading")
    private BratatroDailyReading dailyReading;

    public BratatroDailyReading dailyReading() {
        return dailyReading;
    }

    public void setDailyReading(BratatroDailyReading dailyReading) {
        this.dailyReading = dailyReading;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BratatroHabits{");
        sb.append("dailyReading=").append(dailyReading);
        sb.append('}');
        return sb.toString();
    }
}
