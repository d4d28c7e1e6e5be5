/*
 * Models a user's reservation of a library book. Ids, status, count and timestamps sit at the top
 * level, and the book's catalogue data sits in a nested detail object. An instance comes from JSON
 * through map or is assembled with setters, and setting the title or bratatro id creates detail
 * when needed. The book-field getters read the detail's package-private fields directly instead of
 * calling accessors.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Unlike MooBizUserItem, the library book id is a top-level key here. Book data sits in detail, so
 * author, bookTitle, cover and bratatroId throw NullPointerException until detail is parsed or a
 * setter creates it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizUserReservation {
    @JsonProperty("biz_library_book_copy_id")
    int     bizLibraryBookCopyId;
    @JsonProperty("biz_library_book_id")
    int     bizLibraryBookId;
    @JsonProperty("biz_user_id")
    int bizUserId;
    @JsonProperty("created_at")
    String  createdAt;
    @JsonProperty("id")
    int	id;
    /**
     * Only setBookTitle and setBratatroId create this object. The other setters change top-level
     * fields only.
     */
    @JsonProperty("detail")
    MooBizMuseumItemBookDetail detail;
    @JsonProperty("reservation_count")
    int 	reservationCount;
    @JsonProperty("reservation_status")
    String	reservationStatus;
    @JsonProperty("updated_at")
    String updatedAt;

    /**
     * Returns null after printing the stack trace when the JSON cannot be parsed.
     */
    public static MooBizUserReservation map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizUserReservation.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //Getter
    public String author() {
        return detail.author;
    }
    public int bizLibraryBookId() {
        return bizLibraryBookId;
    }
    public String bookTitle() {
        return detail.title;
    }
    public String cover() {
        return detail.cover;
    }
    public String createdAt() {
        return createdAt;
    }
    public int id() {
        return id;
    }
    public String bratatroId() {
        return detail.bratatroId;
    }
    public int reservationCount() {
        return reservationCount;
    }
    public String reservationStatus() {
        return reservationStatus;
    }
    //Setter
    public void setBizLibraryBookId(int bizLibraryBookId) {
        this.bizLibraryBookId = bizLibraryBookId;
    }
    /**
     * For example, calling setBookTitle("X") on a new reservation creates detail. bookTitle() then
     * returns "X", while author() and cover() return null instead of throwing.
     */
    public void setBookTitle(String bookTitle) {
        if(null == detail) detail = new MooBizMuseumItemBookDetail();
        detail.setTitle(bookTitle);
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setBratatroId(String bratatroId) {
        if(null == detail) detail = new MooBizMuseumItemBookDetail();
        detail.setBratatroId(bratatroId);
    }
}
