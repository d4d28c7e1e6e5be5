/*
 * Describes an organization parsed from JSON. Jackson fills its logo, user contact and library as
 * nested objects from the logo, user_contact and library keys. The class is package-private, so
 * only code in this package can use it. Getters exist only for the three nested objects.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
class MooBizOrganization implements Serializable{
    @JsonProperty("id")
    int id;
    /**
     * The JSON vat_number key lands in organizationId, which has no getter.
     */
    @JsonProperty("vat_number")
    String organizationId;
    @JsonProperty("name")
    String organizationName;
    @JsonProperty("logo")
    MooBizOrganizationLogo logo;
    @JsonProperty("user_contact")
    MooBizOrganizationUserContact    userContact;
    @JsonProperty("library")
    MooBizOrganizationLibrary library;

    /**
     * Gives Jackson a no-argument constructor to create the instance before it sets fields.
     */
    public MooBizOrganization(){}

    /**
     * Returns null when parsing throws. A nested key missing from the JSON leaves that object
     * null, so each getter can return null.
     */
    public static MooBizOrganization map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizOrganization.class);
        } catch (Exception e) {
            return null;
        }
    }
    //Getter
    public MooBizOrganizationLibrary getLibrary() {
        return library;
    }
    public MooBizOrganizationLogo getLogo() {
        return logo;
    }
    public MooBizOrganizationUserContact getUserContact() {
        return userContact;
    }
}
