/*
 * Holds an organization logo's id and path. It is parsed on its own through map or as the logo key
 * of MooBizOrganization, and only the path is exposed.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
class MooBizOrganizationLogo implements Serializable {
    @JsonProperty("id")
    int id;
    @JsonProperty("path")
    String path;

    public MooBizOrganizationLogo() {
    }

    /**
     * Returns null on any parse exception, so callers must check the result before calling
     * getPath.
     */
    public static MooBizOrganizationLogo map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizOrganizationLogo.class);
        } catch (Exception e) {
            return null;
        }
    }

    //Getter
    public String getPath() {
        return path;
    }
}
