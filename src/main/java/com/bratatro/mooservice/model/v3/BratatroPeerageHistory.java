/*
 * Binds a JSON:API resource of type peerage_histories. Its one attribute, description, is exposed
 * through a record-style accessor and a setter, and Jackson skips any other attribute.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * "peerage_histories" resource, one line of a member's peerage history.
 */
@Type("peerage_histories")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPeerageHistory extends BaseResource {
    @JsonProperty("description")
    private String description;

    public String description() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
