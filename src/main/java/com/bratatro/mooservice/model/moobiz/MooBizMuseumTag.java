/*
 * Holds one museum tag, with its id, name, book count and timestamps, parsed from a JSON object by
 * map. There are no setters, so values only arrive through deserialization and are read back
 * through the accessor methods.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizMuseumTag {

    @JsonProperty("books_count")
    int bookCount;
    /**
     * Timestamps stay as the raw JSON strings, and nothing here parses them as dates.
     */
    @JsonProperty("created_at")
    String createdAt;
    @JsonProperty("id")
    int     id;
    @JsonProperty("name")
    String  name;
    @JsonProperty("updated_at")
    String  updatedAt;

    /**
     * On any parse exception this prints the stack trace to standard error and returns null.
     */
    public static MooBizMuseumTag map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizMuseumTag.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //Methods
    public int bookCount() {
        return bookCount;
    }
    public String createdAt() {
        return createdAt;
    }
    public int id() {
        return id;
    }
    public String name() {
        return name;
    }
    public String updatedAt() {
        return updatedAt;
    }
}
