package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wraps one banner image, which is parsed through BratatroCover's own deserializer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroUnlimitedsBanner {
    @JsonProperty(value = "banner")
    private BratatroCover banner;

    public BratatroCover banner() {
        return banner;
    }
}
