/*
 * Binds the "status" key of a family attribute to a FamilyStatus through Jackson and skips any
 * other key. It has no JSON:API type annotation, so it is read only as a nested object.
 */
package com.bratatro.mooservice.model.v3;

import com.bratatro.mooservice.data.FamilyStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Nested attribute object under the "family" key of me's applications.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFamilyAttr extends BaseResource {
    @JsonProperty("status")
    private FamilyStatus status;

    public FamilyStatus getStatus() {
        return status;
    }

    public void setStatus(FamilyStatus status) {
        this.status = status;
    }
}
