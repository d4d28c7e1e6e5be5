/*
 * Models a "rank_cells" JSON:API resource: one ranked entry with display attributes (title,
 * author, publisher, description, cover image and adult flags). It also holds an embedded price
 * list and aggregate rating, plus a top_book relationship resolved to a BratatroBook.
 * toBratatroBookCell copies all of these onto a new BratatroBookCell.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroPrice;
import com.bratatro.mooservice.model.v3.json.BratatroRating;

import java.util.List;

@Type("rank_cells") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroRankCell extends BaseResource {

    /**
     * The boolean attributes use primitive fields, so a missing "adult_only" or "is_adult_cover"
     * key reads as false.
     */
    @JsonProperty("adult_only") private boolean adultOnly;
    @JsonProperty("author") private String author;
    @JsonProperty("description") private String description;
    @JsonProperty("is_adult_cover") private boolean isAdultCover;
    @JsonProperty("image") private String image;
    @JsonProperty("title") private String title;
    @JsonProperty("publisher") private String publisher;

    /**
     * The name is singular, but the field holds the whole "prices" list.
     */
    @JsonProperty("prices") private List<BratatroPrice> price;
    @JsonProperty("aggregate_rating") private BratatroRating rating;

    /**
     * Resolved by jsonapi-converter from the top_book relationship rather than read as an
     * attribute.
     */
    @Relationship("top_book") private BratatroBook topBook;

    public BratatroRankCell() {
        super();
    }

    /**
     * Presets the inherited id, and every other field keeps its default.
     */
    public BratatroRankCell(String mooId) {
        super();
        id = mooId;
    }

    public boolean adultOnly() {
        return adultOnly;
    }

    public String author() {
        return author;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAdultCover(boolean isAdultCover) {
        this.isAdultCover = isAdultCover;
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

    public void setTopBook(BratatroBook topBook) {
        this.topBook = topBook;
    }

    public String title() {
        return title;
    }

    /**
     * Builds a new BratatroBookCell from this entry. Each of the ten fields goes to the cell's
     * matching setter, with topBook going to setBook. The price list, rating and book are passed
     * as the same object references and are not rebuilt here. The id is not carried over.
     */
    public BratatroBookCell toBratatroBookCell() {
        BratatroBookCell cell = new BratatroBookCell();
        cell.setTitle(title);
        cell.setImage(image);
        cell.setAuthor(author);
        cell.setDescription(description);
        cell.setPublisher(publisher);
        cell.setIsAdultCover(isAdultCover);
        cell.setBook(topBook);
        cell.setPrice(price);
        cell.setRating(rating);
        cell.setAdultOnly(adultOnly);
        return cell;
    }

    @Override
    public String toString() {
        // Shows only price and rating, leaving out the id, the title and the other text
        // attributes.
        return "BratatroRankCell{" + "price=" + price + ", rating=" + rating + '}';
    }

    public BratatroBook topBook() {
        return topBook;
    }


}
