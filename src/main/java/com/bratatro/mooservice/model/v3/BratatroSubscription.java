/*
 * Represents a JSON:API "subscriptions" resource with a name, content and total as attributes and
 * two to-many relationships, books and library items, which the converter resolves into lists.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("subscriptions")
public class BratatroSubscription extends BaseResource {

    /**
     * Null until the converter or setBookList assigns a list.
     */
    @Relationship("books")
    private List<BratatroBook> bookList;

    @JsonProperty("content")
    private String content;

    @Relationship("library_items")
    private List<BratatroLibraryItem> libraryItems;

    @JsonProperty("name")
    private String name;

    /**
     * Arrives as a string, so no numeric parse or range check is applied.
     */
    @JsonProperty("total")
    private String total;

    public BratatroSubscription(String id) {
        this.id = id;
    }

    public BratatroSubscription() {
    }

    public List<BratatroBook> bookList() {
        return bookList;
    }

    public String content() {
        return content;
    }

    public List<BratatroLibraryItem> getLibraryItems() {
        return libraryItems;
    }

    public String name() {
        return name;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show through
     * bookList().
     */
    public void setBookList(List<BratatroBook> bookList) {
        this.bookList = bookList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLibraryItems(List<BratatroLibraryItem> libraryItems) {
        this.libraryItems = libraryItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String total() {
        return total;
    }
}
