/*
 * Models a "bookmarks" resource. It holds the time, color, device, note and title as attributes,
 * with relationships to the reading, path, book and user the bookmark belongs to. toString builds
 * multi-line text that dereferences reading, so that relationship has to be set before it is
 * called.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.data.DeviceType;

@Type("bookmarks")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroBookmark extends BaseResource {
    /**
     * Kept as the raw string from the payload; nothing in this class parses it as a time.
     */
    @JsonProperty("bookmarked_at")
    private String bookmarkedAt;
    @JsonProperty("color")
    private Color color;
    @JsonProperty("device")
    private DeviceType device;
    @JsonProperty("note")
    private String note;
    @JsonProperty("title")
    private String title;
    @Relationship("reading")
    private BratatroReading reading;
    @Relationship("path")
    private BratatroPath path;
    @Relationship("book")
    private BratatroBook book;
    @Relationship("user")
    private BratatroUser user;
    /**
     * Public, unannotated and without accessors; nothing in this class reads or writes it.
     */
    public String oldId;

    public BratatroBookmark() {
        super();
    }

    public BratatroBookmark(String id) {
        super();
        this.id = id;
    }

    public String bookmarkedAt() {
        return bookmarkedAt;
    }

    public Color color() {
        return color;
    }

    public DeviceType device() {
        return device;
    }

    public BratatroBook getBook() {
        return book;
    }

    public BratatroPath getPath() {
        return path;
    }

    public BratatroReading getReading() {
        return reading;
    }

    public BratatroUser getUser() {
        return user;
    }

    public String note() {
        return note;
    }

    public void setBook(BratatroBook book) {
        this.book = book;
    }

    public void setBookmarkedAt(String bookmarkedAt) {
        this.bookmarkedAt = bookmarkedAt;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setDevice(DeviceType device) {
        this.device = device;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPath(BratatroPath path) {
        this.path = path;
    }

    public void setReading(BratatroReading reading) {
        this.reading = reading;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    public String title() {
        return title;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Each attribute is followed by ", " and the reading id ends the first line, for example
        // id= 7, title= T, note= null, device= d, bookmarkedAt= s, reading= 3.
        builder.append("id= ").append(id).append(", ");
        builder.append("title= ").append(title).append(", ");
        builder.append("note= ").append(note).append(", ");
        builder.append("device= ").append(device).append(", ");
        builder.append("bookmarkedAt= ").append(bookmarkedAt).append(", ");
        // Reads reading.id directly, so reading must be non-null or this line throws
        // NullPointerException.
        builder.append("reading= ").append(reading.id).append("\n");
        // The path block is added only when a path relationship exists, as a "path:" line followed
        // by the path's own toString.
        if (path != null) {
            builder.append("path: ").append("\n");
            builder.append(path.toString());
        }
        return builder.toString();
    }
}
