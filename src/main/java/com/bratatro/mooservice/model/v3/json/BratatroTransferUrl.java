/*
 * A transfer link: a URL string with its expiry string, both unchecked. Unknown keys are skipped.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroTransferUrl {

    @JsonProperty(value = "expired_at")
    private String expiredAt;

    @JsonProperty(value = "url")
    private String url;

    public String expiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }
}
