/*
 * Holds an organization library's id, owning organization id and borrow reservation limit. It is
 * parsed either on its own through map or as the library key nested inside MooBizOrganization.
 * Only the limit is exposed.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
class MooBizOrganizationLibrary implements Serializable {
    @JsonProperty("biz_organization_id")
    int bizOrganizationId;
    @JsonProperty("borrow_reservation_limit")
    int borrowReservationLimit;
    @JsonProperty("id")
    int id;

    public MooBizOrganizationLibrary() {
    }

    /**
     * Returns null when parsing throws. A JSON object without borrow_reservation_limit leaves the
     * limit at 0.
     */
    public static MooBizOrganizationLibrary map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizOrganizationLibrary.class);
        } catch (Exception e) {
            return null;
        }
    }
    //Getter

    public int getBorrowReservationLimit() {
        return borrowReservationLimit;
    }
}
