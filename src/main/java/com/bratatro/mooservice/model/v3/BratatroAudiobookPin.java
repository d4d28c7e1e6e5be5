/*
 * Maps a JSON:API resource of type "pins" with title, note, device, color, pinned-at and location
 * attributes, and ignores unknown attributes. It links to a book, user, playback and path through
 * relationships. Accessors mix get-prefixed names for relationships, location and oldId with bare
 * names for most attributes. toString builds a multi-line summary for logging-style output.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.data.DeviceType;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("pins")
public class BratatroAudiobookPin extends BaseResource {

    @JsonProperty("title")
    private String title;

    @JsonProperty("note")
    private String note;

    @JsonProperty("device")
    private DeviceType device;

    @JsonProperty("color")
    private Color color;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @JsonProperty("pinned_at")
    private String pinnedAt;

    @JsonProperty("location")
    private String location;

    /**
     * Unlike the other attributes, this field has no JSON annotation; within this class only
     * setOldId assigns it.
     */
    private String oldId;

    @Relationship("book")
    private BratatroBook book;

    @Relationship("user")
    private BratatroUser user;

    @Relationship("playback")
    private BratatroPlayback playback;

    /**
     * Optional relationship; toString dumps it only when it is non-null.
     */
    @Relationship("path")
    private BratatroPath path;

    public BratatroAudiobookPin () {

    }

    /**
     * Sets only the id; all other fields stay null until set.
     */
    public BratatroAudiobookPin (String id) {
        this.id = id;
    }

    public Color color () {
        return color;
    }

    public DeviceType device () {
        return device;
    }

    public BratatroBook getBook () {
        return book;
    }

    public String getLocation () {
        return location;
    }

    public String getOldId () {
        return oldId;
    }

    public BratatroPath getPath () {
        return path;
    }

    public BratatroPlayback getPlayback () {
        return playback;
    }

    public BratatroUser getUser () {
        return user;
    }

    public String note () {
        return note;
    }

    public String pinnedAt () {
        return pinnedAt;
    }

    public void setBook (BratatroBook book) {
        this.book = book;
    }

    public void setColor (Color color) {
        this.color = color;
    }

    public void setDevice (DeviceType device) {
        this.device = device;
    }

    public void setLocation (String location) {
        this.location = location;
    }

    public void setNote (String note) {
        this.note = note;
    }

    public void setOldId (String oldId) {
        this.oldId = oldId;
    }

    public void setPath (BratatroPath path) {
        this.path = path;
    }

    public void setPinnedAt (String pinnedAt) {
        this.pinnedAt = pinnedAt;
    }

    public void setPlayback (BratatroPlayback playback) {
        this.playback = playback;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public void setUser (BratatroUser user) {
        this.user = user;
    }

    public String title () {
        return title;
    }

    /**
     * Prints book and playback ids when present; path is optional and printed only
     * when present.
     */
    @Override
    public String toString () {
        StringBuilder builder = new StringBuilder();

        // Color, user and oldId are not part of the printed text.
        builder.append("id= ");
        builder.append(id);
        builder.append(", title= ");
        builder.append(title);
        builder.append(", note= ");
        builder.append(note);
        builder.append(", device= ");
        builder.append(device);
        builder.append(", pinnedAt= ");
        builder.append(pinnedAt);
        builder.append(", book= ");
        // Prints only related ids, so a book with id "7" gives "book= 7". A missing book gives
        // "book= null" instead of throwing.
        builder.append(book != null ? book.id : null);
        builder.append(", playback= ");
        builder.append(playback != null ? playback.id : null);
        // The newlines split the output into blocks: scalar fields, then location, then the
        // optional path dump.
        builder.append("\n");
        builder.append("location= ");
        builder.append(location);
        builder.append("\n");

        // Without a path, the text ends with the newline after location.
        if (path != null) {
            builder.append("path: \n");
            builder.append(path.toString());
        }

        return builder.toString();
    }
}
