/*
 * Marks the JSON:API type "events", with no fields beyond BaseResource, and ignores any
 * attributes.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("events")
public class BratatroEvent extends BaseResource {
}
