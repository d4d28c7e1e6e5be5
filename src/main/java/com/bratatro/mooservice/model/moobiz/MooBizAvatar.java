/*
 * Maps an avatar JSON object with an id and a path and ignores unknown keys. map returns null
 * instead of throwing when the text cannot be parsed, so callers must check for null. The class is
 * package-private.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
class MooBizAvatar implements Serializable {

    @JsonProperty("id")
    int id;

    @JsonProperty("path")
    String path;

    public MooBizAvatar() {
    }

    public static MooBizAvatar map(String json) {
        try {
            return new ObjectMapper().readValue(json, MooBizAvatar.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

}
