/*
 * Models a "categories" resource with a name, a description, a cover box and an optional parent
 * category, so categories can link upward through getParent.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;

@Type("categories")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroCategory extends BaseResource {
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    /**
     * The covers attribute binds to a single BratatroCoverBox, the same type BratatroBook uses for
     * its cover.
     */
    @JsonProperty("covers")
    private BratatroCoverBox coverBox;
    /**
     * Resolved from the parent relationship and reached only through getParent and setParent; it
     * stays null when the payload has no parent.
     */
    @Relationship("parent")
    private BratatroCategory parnet;

    public BratatroCoverBox coverBox() {
        return coverBox;
    }

    public String description() {
        return description;
    }

    public BratatroCategory getParent() {
        return parnet;
    }

    public String name() {
        return name;
    }

    public void setCoverBox(BratatroCoverBox coverBox) {
        this.coverBox = coverBox;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(BratatroCategory parent) {
        this.parnet = parent;
    }
}
