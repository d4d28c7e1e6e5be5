/*
 * Maps one library catalog item from JSON, including counts, borrow settings, tags and a nested
 * book detail that several accessors read through. The per-user flags and the reservation id carry
 * no @JsonProperty name and have setters that callers use to mark the item's state. map prints the
 * stack trace and returns null on any parse failure.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizMuseumItem {

    @JsonProperty("id")
    int id;

    @JsonProperty("biz_library_id")
    int bizLibraryId;

    @JsonProperty("reservation_count")
    int reservationCount;

    @JsonProperty("bratatro_id")
    String bratatroId;

    @JsonProperty("detail")
    MooBizMuseumItemBookDetail detail;

    @JsonProperty("borrow_day")
    int borrowDay;

    @JsonProperty("copy_count")
    int copyCount;

    @JsonProperty("in_stock_borrow_copy_count")
    int inStockBorrowCopyCount;

    @JsonProperty("assignable_count")
    int assignableCount;

    @JsonProperty("is_renewable")
    boolean isRenewable;

    @JsonProperty("can_borrow")
    boolean canBorrow;

    @JsonProperty("status")
    boolean status;

    @JsonProperty("product_sell_item_id")
    int productSellItemId;

    // State of the current user for this item
    boolean isUserBorrowing;
    boolean isUserReserving;
    boolean isUserCollected;

    // For Reservation item
    int userReservationId;

    @JsonProperty("tags")
    List<MooBizMuseumTag> tags;

    public static MooBizMuseumItem map(String json) {
        try {
            return new ObjectMapper().readValue(json, MooBizMuseumItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * author, bookTitle, cover, description, layout and publishDate all dereference detail
     * directly and throw NullPointerException when the JSON had no detail object.
     */
    public String author(){
        return detail.author;
    }

    public int bizLibraryId(){
        return bizLibraryId;
    }

    public String bookTitle(){
        return detail.title;
    }

    public boolean canBorrow(){
        return canBorrow;
    }

    public int copyCount(){
        return copyCount;
    }

    public String cover(){
        return detail.cover;
    }

    public String description(){
        return detail.shortDescription;
    }

    public MooBizMuseumItemBookDetail detail() {
        return detail;
    }

    public int id(){
        return id;

    }

    public int inStockBorrowCopyCount(){
        return inStockBorrowCopyCount;
    }

    public boolean isUserBorrowing(){
        return isUserBorrowing;
    }

    public boolean isUserCollected(){
        return isUserCollected;
    }

    public boolean isUserReserving(){
        return isUserReserving;
    }

    public String layout(){
        return detail.layout();
    }

    public String publishDate(){
        return detail.publishDate();
    }

    public String bratatroId(){
        return bratatroId;
    }

    public int reservationCount(){
        return reservationCount;
    }

    public void setDetail(MooBizMuseumItemBookDetail detail) {
        this.detail = detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Despite its name, this sets isUserReserving.
     */
    public void setIdUserReserving(boolean userReserving) {
        isUserReserving = userReserving;
    }

    public void setIsUSerCollected(boolean userCollected) {
        isUserCollected = userCollected;
    }

    public void setIsUserBorrowing(boolean userBorrowing) {
        isUserBorrowing = userBorrowing;
    }

    public void setBratatroId(String read) {
        bratatroId =read;
    }

    public void setTags(List<MooBizMuseumTag> tags) {
        this.tags = tags;
    }

    /**
     * Creates an empty detail first when none exists, so after this call the detail-based
     * accessors no longer throw NullPointerException because detail is null.
     */
    public void setTitle(String s) {
        if (detail == null) detail = new MooBizMuseumItemBookDetail();
        detail.setTitle(s);
    }

    public void setUserReservationId(int userReservationId) {
        this.userReservationId = userReservationId;
    }

    public List<MooBizMuseumTag> tags(){
        return tags;
    }

    public int userReservationId() {
        return userReservationId;
    }
}
