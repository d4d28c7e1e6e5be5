/*
 * Maps a JSON:API "tags" resource: name and count are attributes, library items are a resolved
 * relationship whose links object is kept beside it, and urls holds cover boxes. toString builds a
 * summary line and then the ids of any library items.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("tags")
public class BratatroTag extends BaseResource {

    @JsonProperty("count")
    private Integer count;

    @Relationship("library_items")
    private List<BratatroLibraryItem> libraryItems;

    /**
     * Links of the same "library_items" relationship whose resources fill libraryItems.
     */
    @RelationshipLinks("library_items")
    private Links libraryItemsLinks;

    @JsonProperty("name")
    private String name;

    @JsonProperty("urls")
    public Url urls;

    public BratatroTag(String id) {
        this.id = id;
    }

    public BratatroTag() {
    }

    /**
     * Unboxes the Integer field, so calling this while count is still null throws
     * NullPointerException.
     */
    public int count() {
        return count;
    }

    public List<BratatroLibraryItem> getLibraryItems() {
        return libraryItems;
    }

    public Links getLibraryItemsRelationshipLinks(){
        return libraryItemsLinks;
    }

    public String name() {
        return name;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setLibraryItems(List<BratatroLibraryItem> libraryItems) {
        this.libraryItems = libraryItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class Url {

        @JsonProperty("covers")
        List<BratatroCoverBox> covers;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id= ");
        stringBuilder.append(id);
        stringBuilder.append(", name= ");
        stringBuilder.append(this.name);
        stringBuilder.append(", count= ");
        stringBuilder.append(this.count);

        // With no items the summary ends after the count with no newline; id 7, name "a" and count
        // 0 give "id= 7, name= a, count= 0".
        if (libraryItems == null || libraryItems.size() == 0) {
            return stringBuilder.toString();
        } else {
            stringBuilder.append("\n");
        }


        // Each item adds "libraryItem= <id>, ", so items "x" and "y" give "libraryItem= x,
        // libraryItem= y, " on the second line, trailing separator included.
        for (BratatroLibraryItem item : libraryItems) {
            stringBuilder.append("libraryItem= ");
            stringBuilder.append(item.id);
            stringBuilder.append(", ");
        }


        return stringBuilder.toString();
    }
}
