/*
 * Maps a JSON:API resource of type "action_cells" holding image, target and title attributes plus
 * a linked book, and ignores unknown attributes. The "books" and "webpage" relationships are also
 * mapped to fields, but accessors expose only their relationship links.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("action_cells")
public class BratatroActionCell extends BaseResource {

    @JsonProperty("image")
    private String image;

    @JsonProperty("target")
    private String target;

    @JsonProperty("title")
    private String title;

    @Relationship("book")
    private BratatroBook book;

    /**
     * Maps the "books" relationship, which no accessor reads or writes. Its links are kept
     * separately in bookLinks.
     */
    @Relationship("books")
    private BratatroBook dummyBook;

    /**
     * Typed as BratatroBook although the relationship is named "webpage"; no accessor returns it.
     */
    @Relationship("webpage")
    private BratatroBook dummyWebpage;

    /**
     * Holds the links of the "books" relationship, not of "book", even though book() and
     * bookLinks() sit side by side.
     */
    @RelationshipLinks ("books")
    private Links bookLinks;

    @RelationshipLinks ("webpage")
    private Links webpageLinks;

    // constructor
    public BratatroActionCell () {

    }

    /**
     * Sets only the id; every attribute and relationship stays null until set.
     */
    public BratatroActionCell (String id) {
        this.id = id;
    }

    public BratatroBook book() {
        return book;
    }

    public Links bookLinks() {
        return bookLinks;
    }

    public String image() {
        return image;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }
    public void setBookLinks(Links bookLinks) {
        this.bookLinks = bookLinks;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setWebpageLinks(Links webpageLinks) {
        this.webpageLinks = webpageLinks;
    }
    public String target () {
        return target;
    }

    public String title () {
        return title;
    }

    public Links webpageLinks() {
        return webpageLinks;
    }

}
