/*
 * JSON:API model of a "participation" resource holding one attribute, the raw "participated_at"
 * string, never parsed here; the id comes from BaseResource.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("participation")
public class BratatroParticipation extends BaseResource {
    @JsonProperty("participated_at") private String participatedAt;

    public String participatedAt() {
        return participatedAt;
    }

    public void setParticipatedAt(String participatedAt) {
        this.participatedAt = participatedAt;
    }
}
