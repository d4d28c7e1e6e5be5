/*
 * Models one borrowing record for a user. Borrow, return and reservation state and timestamps sit
 * at the top level, the book's catalogue data in a nested MooBizMuseumItemBookDetail, and the book
 * copy in a nested MooBizUserItemCopyData. Instances come from JSON through map or are built up
 * with setters. setBookTitle, setBratatroId and setMooBizId create their nested object when it is
 * absent. Several accessors forward into the nested objects, so their results depend on which
 * parts were filled.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Book data lives in the nested detail object and the library book id lives in the nested copy
 * object. The getters for author, title, cover, file size, publish date and bratatro id throw
 * NullPointerException when detail is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizUserItem {

    @JsonProperty("biz_library_book_copy_id")
    int bizLibraryBookCopyId;
    @JsonProperty("biz_user_id")
    int     bizUserId;
    @JsonProperty("borrow_status")
    String  borrowStatus;
    @JsonProperty("borrow_type")
    String  borrowType;
    /**
     * Filled from the nested biz_library_book_copy object. mooBizId reads the library book id from
     * it, and setMooBizId creates it when absent.
     */
    @JsonProperty("biz_library_book_copy")
    MooBizUserItemCopyData     copyData;
    @JsonProperty("detail")
    MooBizMuseumItemBookDetail detail;
    @JsonProperty("ended_at")
    String 	endedAt;
    @JsonProperty("id")
    int			id;
    @JsonProperty("is_renewable")
    boolean isRenewable;
    @JsonProperty("readings_touched_at")
    String 	readingsTouchedAt;
    @JsonProperty("reservation_count")
    int     reservationCount;
    /**
     * The created_at and updated_at keys feed these reservation-prefixed fields, which have no
     * accessors in this class.
     */
    @JsonProperty("created_at")
    String  reservationCreatedAt;
    @JsonProperty("reservation_status")
    String  reservationStatus;
    @JsonProperty("updated_at")
    String  reservationUpdatedAt;
    @JsonProperty("return_type")
    String  returnType;
    @JsonProperty("returned_at")
    String  returnedAt;
    @JsonProperty("started_at")
    String  startedAt;

    /**
     * Prints the stack trace and returns null when parsing fails, so callers must check for null.
     */
    public static MooBizUserItem map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizUserItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the detail's package-private field directly, because MooBizMuseumItemBookDetail has no
     * author getter.
     */
    public String author() {
        return detail.author;
    }
    public String bookTitle() {
        return detail.title;
    }
    public String borrowStatus() {
        return borrowStatus;
    }
    public String borrowType() {
        return borrowType;
    }
    public String cover() {
        return detail.cover;
    }
    public String endedAt() {
        return endedAt;
    }
    /**
     * Delegates to the detail's getter. A detail parsed without a filesize key gives 0.
     */
    public long fileSize() {
        return detail.fileSize();
    }
    public int id() {
        return id;
    }
    public boolean isRenewable() {
        return isRenewable;
    }
    /**
     * Throws NullPointerException when copyData is null. That happens when the JSON had no
     * biz_library_book_copy key and setMooBizId was never called.
     */
    public int mooBizId() {
        return copyData.bizLibraryBookId();
    }
    public String publishDate() {
        return detail.publishDate();
    }
    public String bratatroId() {
        return detail.bratatroId;
    }
    public String reservationStatus() {
        return reservationStatus;
    }
    public String returnType() {
        return returnType;
    }
    public String returnedAt() {
        return returnedAt;
    }
    //Set method
    public void setBookTitle(String title) {
        if(null == detail)
            detail = new MooBizMuseumItemBookDetail();
        detail.title = title;
    }
    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }
    /**
     * Unlike setBookTitle and setBratatroId, this and setPublishDate do not create detail. Call one
     * of those first, or this throws NullPointerException.
     */
    public void setFileSize(long fileSize) {
        detail.setFileSize(fileSize);
    }
    public void setIsRenewable(boolean isRenewable) {
        this.isRenewable = isRenewable;
    }
    /**
     * copyData is created on demand, so an item built without JSON still answers mooBizId. For
     * example, a new item given setMooBizId(42) returns 42 from mooBizId().
     */
    public void setMooBizId(int bizLibraryBookId) {
        if (null == copyData)
            copyData = new MooBizUserItemCopyData();
        copyData.setBizLibraryBookId(bizLibraryBookId);
    }
    public void setPublishDate(String publishDate) {
        detail.setPublishDate(publishDate);
    }
    public void setBratatroId(String bratatroId) {
        if(null == detail)
            detail = new MooBizMuseumItemBookDetail();
        detail.setBratatroId(bratatroId);
    }
    public void setReturnedAt(String returnedAt) {
        this.returnedAt = returnedAt;
    }
    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }
    public String startedAt() {
        return startedAt;
    }

}
