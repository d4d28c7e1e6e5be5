/*
 * Maps a category JSON object with an id, a name and an item count, and ignores unknown keys. map
 * prints the stack trace and returns null if parsing fails. The accessors have no get prefix.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizMuseumCategory {

    @JsonProperty("id")
    int id;

    @JsonProperty("name")
    String name;

    @JsonProperty("count")
    int count;

    public static MooBizMuseumCategory map(String json) {
        try {
            return new ObjectMapper().readValue(json, MooBizMuseumCategory.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int count() { return count;}

    public int id() { return id; }

    public String name() { return name; }
}
