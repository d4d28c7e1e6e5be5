/*
 * Maps a JSON:API resource of type "blacklists" that carries a rules string and its creation time,
 * both kept as raw strings. Unknown attributes are ignored.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("blacklists")
public class BratatroBlacklistItem extends BaseResource implements Serializable {
    @JsonProperty("rules")
    private String rules;

    /**
     * The JSON key "create_time" maps to createTime; no date parsing is done.
     */
    @JsonProperty("create_time")
    private String createTime;

    public String createTime() {
        return createTime;
    }

    public String rules() { return rules; }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRules(String rules) { this.rules = rules; }
}
