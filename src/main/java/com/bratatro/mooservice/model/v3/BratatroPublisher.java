/*
 * Binds a JSON:API resource of type publishers and keeps only its name attribute, exposed through
 * a record-style accessor and a setter. Jackson ignores any other attribute.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * "publishers" resource, the publisher relationship of a book or document.
 */
@Type("publishers")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPublisher extends BaseResource {
    @JsonProperty("name")
    private String name;

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
