/*
 * Plain holder for a contributor's meta description and role, bound by Jackson through public
 * fields.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroContributorMeta {
    public String description;
    public String role;
}
