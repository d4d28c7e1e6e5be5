/*
 * Holds a policy resource's list of prohibited actions, read from the "prohibitions" attribute
 * with unknown attributes ignored; toString shows just that list.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPolicy extends BaseResource {

    @JsonProperty("prohibitions")
    private List<BratatroAction> prohibitions;

    public List<BratatroAction> getProhibitions() {
        return prohibitions;
    }

    public void setProhibitions(List<BratatroAction> prohibitions) {
        this.prohibitions = prohibitions;
    }

    @Override
    public String toString() {
        // Requires prohibitions to have been set, because a null list makes this call throw
        // NullPointerException.
        return prohibitions.toString();
    }

}
