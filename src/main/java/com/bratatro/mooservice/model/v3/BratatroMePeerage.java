/*
 * Holds the peerage-feature state nested under "peerage" in BratatroMeApplication: an activated
 * flag and an integer warm-up period.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroMePeerage extends BaseResource {
    @JsonProperty("activated")
    private boolean activated;
    /**
     * A primitive int, so a missing "warm_up_period" key reads as 0; toString returns an empty
     * string and never shows it.
     */
    @JsonProperty("warm_up_period")
    private int warmUpPeriod;

    public boolean activated() {
        return this.activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setWarmUpPeriod(int warmUpPeriod) {
        this.warmUpPeriod = warmUpPeriod;
    }

    public String toString() {
        return "";
    }

    public int warmUpPeriod() {
        return this.warmUpPeriod;
    }
}
