/*
 * Holds one book's catalogue details. Jackson fills an instance from a JSON object, or
 * fromBratatroBook copies the values from a BratatroBook. MooBizUserItem and MooBizUserReservation
 * each embed one under their detail key. They read its fields directly and call its setters, and
 * some of their setters create an empty instance first. Only file size, layout, publish date and
 * rating have public getters.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bratatro.mooservice.model.v3.BratatroBook;

/**
 * Fields are package-private so other classes in this package, such as MooBizUserItem, read
 * author, title, cover and bratatroId directly. Unknown JSON keys are skipped rather than failing
 * the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizMuseumItemBookDetail {
    @JsonProperty("author")
    String  author;
    @JsonProperty("cover")
    String  cover;
    /**
     * Taken from the JSON filesize key. fromBratatroBook fills it from the book's epub instead.
     */
    @JsonProperty("filesize")
    long	 fileSize;
    @JsonProperty("item_id")
    int item_id;
    @JsonProperty("layout")
    String  layout;
    @JsonProperty("manifestation_id")
    int manifestation_id;
    @JsonProperty("publish_date")
    String  publishDate;
    @JsonProperty("rating")
    double  rating;
    @JsonProperty("rating_count")
    int rating_count;
    @JsonProperty("rating_sum")
    int rating_sum;
    @JsonProperty("bratatro_id")
    String  bratatroId;
    @JsonProperty("short_description")
    String  shortDescription;
    @JsonProperty("sub_title")
    String  subTitle;
    @JsonProperty("title")
    String  title;

    /**
     * Copies id, title, author, large cover href, epub file size, publication date, short
     * description, layout and rating value. item_id, manifestation_id, rating_count and rating_sum
     * stay 0, and subTitle stays null. Every nested accessor is called without a null check, so a
     * book lacking cover, epub, rating or productType throws NullPointerException.
     */
    public static MooBizMuseumItemBookDetail fromBratatroBook(BratatroBook bratatroBook) {
        MooBizMuseumItemBookDetail bookDetail = new MooBizMuseumItemBookDetail();
        bookDetail.setBratatroId(bratatroBook.id());
        bookDetail.setTitle(bratatroBook.title());
        bookDetail.setAuthor(bratatroBook.author());
        bookDetail.setCover(bratatroBook.cover.large().href());
        bookDetail.setFileSize(bratatroBook.epub().fiieSize());
        bookDetail.setPublishDate(bratatroBook.publicationDate());
        bookDetail.setShortDescription(bratatroBook.shortDescription());
        // For an audiobook, layout becomes the product type string itself. Any other product type
        // takes the string form of the epub rendition's layout.
        bookDetail.setLayout(bratatroBook.productType().equals("audiobook")?bratatroBook.productType():bratatroBook.epub().rendition().layout().toString());
        bookDetail.setRating(bratatroBook.rating().value());
        return bookDetail;
    }
    /**
     * A new ObjectMapper is built on every call. Any exception is swallowed and null is returned
     * with nothing printed, so callers must check for null.
     */
    public static MooBizMuseumItemBookDetail map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizMuseumItemBookDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    //Get method
    public long fileSize() {
        return fileSize;
    }
    public String layout() {
        return layout;
    }
    public String publishDate() {
        return publishDate;
    }
    public double rating() {
        return rating;
    }

    //Set method
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public void setLayout(String layout) {
        this.layout = layout;
    }
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
    public void setRating(double rating) {
        this.rating = rating;
    }
    public void setBratatroId(String bratatroId) {
        this.bratatroId = bratatroId;
    }
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
