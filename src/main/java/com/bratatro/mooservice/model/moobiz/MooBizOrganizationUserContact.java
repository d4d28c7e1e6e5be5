/*
 * Jackson-bound contact record with name, email and phone, each read from the JSON key of the same
 * name; keys it does not bind are skipped.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The organization's contact person, read through MooBizMe's getUserContact* getters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MooBizOrganizationUserContact implements Serializable {
    @JsonProperty("name")
    String name;
    @JsonProperty("email")
    String email;
    @JsonProperty("phone")
    String phone;

    /**
     * Public no-argument constructor that Jackson calls before filling the package-private fields.
     */
    public MooBizOrganizationUserContact() {
    }
}
