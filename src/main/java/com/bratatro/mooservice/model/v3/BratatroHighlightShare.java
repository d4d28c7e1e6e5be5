/*
 * Models a JSON:API "highlight_shares" resource that the jsonapi converter and Jackson fill from a
 * response: the share's name, thumbnail, and start and end times, plus a nested shapes object
 * holding one layout per orientation. The times stay as raw strings, and nothing here parses them.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("highlight_shares")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlightShare extends BaseResource {
    @JsonProperty("ended_at")
    private String endedAt;
    @JsonProperty("name")
    private String name;
    /**
     * Bound as a plain nested attribute rather than a relationship, so the layouts arrive inline
     * in the attributes instead of coming from included resources.
     */
    @JsonProperty("shapes")
    private BratatroHighlightShareShapeContainer shapes;
    @JsonProperty("started_at")
    private String startedAt;
    @JsonProperty("thumbnail")
    private String thumbnail;

    public BratatroHighlightShare() {
    }

    /**
     * Sets only the id inherited from BaseResource; every attribute stays null until a setter or
     * deserialization fills it.
     */
    public BratatroHighlightShare(String shareId) {
        this.id = shareId;
    }

    public String getEndedAt() {
        return this.endedAt;
    }

    public String getName() {
        return this.name;
    }

    public BratatroHighlightShareShapeContainer getShapes() {
        return this.shapes;
    }

    public String getStartedAt() {
        return this.startedAt;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShapes(BratatroHighlightShareShapeContainer shapes) {
        this.shapes = shapes;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "BratatroHighlightShare{}";
    }
}
