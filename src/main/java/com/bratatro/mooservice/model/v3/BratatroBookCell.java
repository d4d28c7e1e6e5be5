/*
 * Models a lighter "book_cells" resource. It repeats a book's title, author, description, prices,
 * rating, publisher name and image as its own attributes and links the full BratatroBook through
 * the book relationship. Its flags are primitive booleans, so they read false when the payload
 * omits them, unlike the boxed flags on BratatroBook. The accessors read and write the fields
 * directly.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroPrice;
import com.bratatro.mooservice.model.v3.json.BratatroRating;

import java.util.List;

@Type("book_cells")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroBookCell extends BaseResource {
    /**
     * Resolved from the book relationship; when the payload has none it stays null, and toString
     * then prints book=null.
     */
    @Relationship("book")
    private BratatroBook book;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("prices")
    private List<BratatroPrice> price;
    @JsonProperty("author")
    private String author;
    @JsonProperty("image")
    private String image;
    /**
     * Primitive, so a missing is_adult_cover reads false; setIsAdultCover is its only writer here.
     */
    @JsonProperty("is_adult_cover")
    private boolean isAdultCover;
    @JsonProperty("adult_only")
    private boolean adultOnly;
    @JsonProperty("aggregate_rating")
    private BratatroRating rating;
    /**
     * publisher is a plain string here, unlike the BratatroPublisher relationship on BratatroBook.
     */
    @JsonProperty("publisher")
    private String publisher;

    public BratatroBookCell() {
        super();
    }

    /**
     * Sets only the inherited id and leaves the attributes at their defaults.
     */
    public BratatroBookCell(String id) {
        super();
        this.id = id;
    }

    public boolean adultOnly() {
        return adultOnly;
    }

    public String author() {
        return author;
    }

    public BratatroBook book() {
        return book;
    }

    public String description() {
        return description;
    }

    public List<BratatroPrice> getPrice() {
        return price;
    }

    public BratatroRating getRating() {
        return rating;
    }

    public String image() {
        return image;
    }

    public boolean isAdultCover() {
        return isAdultCover;
    }

    public String publisher() {
        return publisher;
    }

    public void setAdultOnly(boolean adultOnly) {
        this.adultOnly = adultOnly;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAdultCover(boolean adultCover) {
        isAdultCover = adultCover;
    }

    public void setPrice(List<BratatroPrice> price) {
        this.price = price;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRating(BratatroRating rating) {
        this.rating = rating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }

    @Override
    public String toString() {
        // Nests the book's own toString, giving for example
        // BratatroBookCell{book=BratatroBook{price=[p], rating=r}, price=[p], rating=r}, where the
        // price list prints through List.toString.
        return "BratatroBookCell{" +
                "book=" + book +
                ", price=" + price +
                ", rating=" + rating +
                '}';
    }
}
