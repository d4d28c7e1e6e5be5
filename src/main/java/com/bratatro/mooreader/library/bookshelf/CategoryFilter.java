package com.bratatro.mooreader.library.bookshelf;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;

/**
 * A bookshelf filter the user picks: its type (0 category, 1 author, 2 publisher, 3 tag,
 * 4 language), the id of the picked entry, its name, and how many books it holds.
 */
public final class CategoryFilter implements Serializable {
    public int type;
    public String id;
    public String name;
    public int count;

    public CategoryFilter() {
        this(0, "", "");
    }

    public CategoryFilter(int type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public CategoryFilter(String id, int type, int count, String name) {
        this(type, id, name);
        this.count = count;
    }

    /** The filter back from the JSON text the filter view sends (Jackson's form of its fields). */
    public static CategoryFilter fromString(String json) {
        try {
            return new ObjectMapper().readValue(json, CategoryFilter.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CategoryFilter fromName(String json) {
        return fromString(json);
    }

    public static CategoryFilter fromValue(String json) {
        return fromString(json);
    }

    public static CategoryFilter from(String json) {
        return fromString(json);
    }

    public static CategoryFilter parse(String json) {
        return fromString(json);
    }
}
