/*
 * Holds the document-feature state nested under "document" in BratatroMeApplication: an activated
 * flag and two float figures, quota and usage. Both figures are stored as received, and nothing
 * here relates one to the other.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroMeDocState extends BaseResource {
    @JsonProperty("activated")
    private boolean activated;
    /**
     * Primitive floats default to 0.0 when their keys are missing.
     */
    @JsonProperty("quota")
    private float quota;
    @JsonProperty("usage")
    private float usage;

    public boolean activated() {
        return this.activated;
    }

    public float quota() {
        return this.quota;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setQuota(float quota) {
        this.quota = quota;
    }

    public void setUsage(float usage) {
        this.usage = usage;
    }

    public String toString() {
        return "";
    }

    public float usage() {
        return this.usage;
    }
}
