/*
 * JSON:API model of a "more_cells" resource that carries only an id and a title; BratatroPageRow
 * holds one through its "more" relationship.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("more_cells")
public class BratatroMoreCell extends BaseResource {
    @JsonProperty("title")
    private String title;

    public BratatroMoreCell() {
    }

    public BratatroMoreCell(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }
}
