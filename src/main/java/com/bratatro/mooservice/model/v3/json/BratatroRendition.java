/*
 * Gives a rendition's flow and layout, each read into an enum.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bratatro.mooservice.data.Flow;
import com.bratatro.mooservice.data.Layout;

import java.io.Serializable;

/**
 * Serializable, so it can be stored or sent together with the objects that hold it.
 */
public class BratatroRendition implements Serializable {
    @JsonProperty(value = "flow")
    private Flow flow;

    @JsonProperty(value = "layout")
    private Layout layout;

    public Flow flow() {
        return this.flow;
    }

    public Layout layout() {
        return this.layout;
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }
}
