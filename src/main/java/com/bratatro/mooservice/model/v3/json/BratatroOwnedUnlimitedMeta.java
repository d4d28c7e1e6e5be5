/*
 * Holds an unlimited plan's ownership state and its expiry as raw strings.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroOwnedUnlimitedMeta {

    /**
     * The JSON key is expired_at, but the field and its accessors are named expireAt.
     */
    @JsonProperty(value = "expired_at")
    private String expireAt;

    @JsonProperty(value = "state")
    private String state;

    public String expireAt() {
        return expireAt;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String state() {
        return state;
    }
}
