/*
 * Maps a department JSON object's id and name and ignores unknown keys. map returns null on any
 * parse failure. MooBizMe reads the name field directly when it joins department names.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
class MooBizDepartment implements Serializable {

    @JsonProperty("id")
    int id;

    @JsonProperty("name")
    String name;

    int bizOrganizationId;
    boolean status;

    public MooBizDepartment() {
    }

    public static MooBizDepartment map(String json) {
        try {
            return new ObjectMapper().readValue(json, MooBizDepartment.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

}
