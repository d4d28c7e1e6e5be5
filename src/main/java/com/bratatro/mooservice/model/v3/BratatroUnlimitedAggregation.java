/*
 * Maps a JSON:API "unlimited_aggregations" resource whose only own attribute is a label, read
 * through label() and written through setLabel.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("unlimited_aggregations")
public class BratatroUnlimitedAggregation extends BaseResource {

    @JsonProperty("label")
    private String label;

    public String label() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
