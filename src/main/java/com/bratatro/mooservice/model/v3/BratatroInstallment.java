/*
 * Models a JSON:API "installments" resource: a titled, described group with a total count and a
 * finale flag, linked to the books and library items it covers. The jsonapi converter resolves the
 * two lists from the relationships section, while the other four values are plain attributes.
 * Accessors drop the get prefix, as in books() and total().
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@Type("installments")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroInstallment extends BaseResource {
    /**
     * A relationship list stays null, not empty, when the response carries no such relationship,
     * so a caller iterating books() or libraryItems() must check for null first.
     */
    @Relationship("books")
    private List<BratatroBook> books;
    @JsonProperty("description")
    private String description;
    @JsonProperty("is_finale")
    public boolean isFinale;
    @Relationship("library_items")
    private List<BratatroLibraryItem> libraryItems;
    @JsonProperty("title")
    private String title;
    @JsonProperty("total")
    public int total;

    public BratatroInstallment() {
    }

    public BratatroInstallment(String id) {
        this.id = id;
    }

    public List<BratatroBook> books() {
        return this.books;
    }

    public String description() {
        return this.description;
    }

    public boolean isFinale() {
        return this.isFinale;
    }

    public List<BratatroLibraryItem> libraryItems() {
        return this.libraryItems;
    }

    public void setBooks(List<BratatroBook> books) {
        this.books = books;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsFinale(boolean isFinale) {
        this.isFinale = isFinale;
    }

    public void setLibraryItems(List<BratatroLibraryItem> libraryItems) {
        this.libraryItems = libraryItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String title() {
        return this.title;
    }

    /**
     * Returns an empty string, so logging an installment shows nothing of it.
     */
    public String toString() {
        return "";
    }

    public int total() {
        return this.total;
    }
}
