/*
 * Maps a JSON object holding an action name and a list of BratatroConstraint values. Unknown JSON
 * properties are ignored on reading.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroAction extends BaseResource {

    @JsonProperty("constraints")
    private List<BratatroConstraint> constraints;

    @JsonProperty("action")
    private String action;

    public List<BratatroConstraint> constraints () {
        return constraints;
    }

    public String getAction () {
        return action;
    }

    public void setAction (String action) {
        this.action = action;
    }

    public void setConstraints (List<BratatroConstraint> constraints) {
        this.constraints = constraints;
    }

    @Override
    public String toString () {
        StringBuilder builder = new StringBuilder();
        builder.append("action: ");
        builder.append(action);

        return builder.toString();
    }
}
