package com.bratatro.mooservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of the password login reply; callers read only the response code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MooLogin {
}
