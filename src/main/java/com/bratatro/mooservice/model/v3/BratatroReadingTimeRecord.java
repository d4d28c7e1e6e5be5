package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * The same "period" and "value" shape as BratatroReadingRecord, but without book or reading links
 * and with an int value.
 */
@Type("records") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroReadingTimeRecord extends BaseResource {

    @JsonProperty("period") private String period;
    /**
     * A primitive int, so a missing "value" reads as 0. A JSON number outside the int range fails
     * parsing instead of being truncated.
     */
    @JsonProperty("value") private int value;

    public String period() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

}
