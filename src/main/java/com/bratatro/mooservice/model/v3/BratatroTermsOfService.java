package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Nested attribute object of an agreement; no field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroTermsOfService extends BaseResource {
}
