/*
 * Carries preorder details as an embedded JSON object: a description plus start, end and delivery
 * times, kept as raw unparsed strings. It has no @Type and does not extend BaseResource. Without
 * @JsonIgnoreProperties, Jackson's default rejects unknown keys unless the mapper is configured
 * otherwise.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BratatroPreorder {
    @JsonProperty("delivered_at")
    private String deliveredAt;
    @JsonProperty("description")
    private String description;
    @JsonProperty("ended_at")
    private String endedAt;
    @JsonProperty("started_at")
    private String startedAt;

    public String deliveredAt() {
        return deliveredAt;
    }

    public String description() {
        return description;
    }

    public String endedAt() {
        return endedAt;
    }

    public void setAtartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public String startedAt() {
        return startedAt;
    }
}
