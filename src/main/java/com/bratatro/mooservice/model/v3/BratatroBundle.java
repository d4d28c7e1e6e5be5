/*
 * Models a "bundles" resource with a title, an item count reported by the payload and the books
 * resolved from its items relationship. It offers only getters, so its state comes from
 * deserialization or from the id constructor.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@Type("bundles")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroBundle extends BaseResource {
    /**
     * Primitive, so it reads 0 when item_count is absent; it is the payload's number and is not
     * derived from books.size().
     */
    @JsonProperty("item_count")
    private int itemCount;
    @Relationship("items")
    private List<BratatroBook> books;
    @JsonProperty("title")
    private String title;

    public BratatroBundle() {
        super();
    }

    public BratatroBundle(String id) {
        super();
        this.id = id;
    }

    public List<BratatroBook> getBooks() {
        return books;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("id= ").append(id).append("\n");
        builder.append("title= ").append(title).append("\n");
        builder.append("itemCount= ").append(itemCount).append("\n");
        // Skips the book list when it is null or empty; otherwise each book id is followed by ",
        // ", so books a and b give book= a, book= b, after a blank line.
        if (books != null && books.size() > 0) {
            builder.append("\n");
            for (BratatroBook book : books) {
                builder.append("book= ").append(book.id).append(", ");
            }
        }
        return builder.toString();
    }
}
