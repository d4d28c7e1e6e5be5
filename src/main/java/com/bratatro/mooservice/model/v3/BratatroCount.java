package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Separate from the json.BratatroCount used by BratatroBook. amount is boxed and reads null when
 * absent; setAmount cannot clear it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroCount {
    @JsonProperty("amount")
    private Long amount;
    @JsonProperty("unit")
    private String unit;

    public Long amount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String unit() {
        return unit;
    }
}
