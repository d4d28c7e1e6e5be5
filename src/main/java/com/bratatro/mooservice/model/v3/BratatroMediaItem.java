/*
 * Jackson and JSON:API model of a "media_items" resource. On top of the inherited fields it adds
 * per-user flags, start and due dates, and relationships to playback, reading, book slip and tags,
 * plus resource links and a policy object. The converter fills the annotated fields and drops
 * unknown attributes. Accessors read and assign fields directly with no checks, so the object
 * holds whatever the deserializer or the last setter left.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroUrl;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("media_items")
public class BratatroMediaItem extends BratatroProductItem {

    public BratatroUrl urls;

    /**
     * Named _new because new is a Java keyword; the annotation maps it back to the JSON attribute
     * "new".
     */
    @JsonProperty("new")
    private Boolean _new;

    /**
     * A primitive boolean, unlike _new, so a missing "borrowed" attribute leaves it false; the
     * same holds for loaned below.
     */
    @JsonProperty("borrowed")
    private boolean borrowed;

    @JsonProperty("loaned")
    private boolean loaned;

    @JsonProperty("subscribable")
    private Boolean subscribable;

    @JsonProperty("archive")
    private Boolean archive;

    String startDate;
    String dueDate;

    @Relationship("playback")
    private BratatroPlayback playback;

    @Relationship("reading")
    private BratatroReading reading;

    @Relationship("book_slip")
    private BratatroFamilyBookSlip bookSlip;

    @Relationship("tags")
    List<BratatroTag> tags;

    /**
     * Filled by the JSON:API converter with the resource-level links object of the response.
     */
    @Links
    public com.github.jasminb.jsonapi.Links links;

    private com.bratatro.mooservice.model.v3.json.BratatroPolicy policy;

    public BratatroMediaItem() {
    }

    /**
     * Sets only the inherited id; every other field keeps its default until deserialized or set.
     */
    public BratatroMediaItem(String id) {
        this.id = id;
    }

    public boolean _new() {
        return _new;
    }


    public boolean archive() { return archive; }

    public BratatroFamilyBookSlip bookSlip() { return bookSlip; }

    /**
     * Overrides a superclass accessor, so callers holding the item as a BratatroProductItem read
     * this class's flag.
     */
    @Override
    public boolean borrowed() {
        return borrowed;
    }

    public String dueDate() {
        return dueDate;
    }

    @Override
    public boolean loaned() {
        return loaned;
    }

    public BratatroPlayback playback() {
        return playback;
    }

    public com.bratatro.mooservice.model.v3.json.BratatroPolicy policy() {
        return policy;
    }

    public BratatroReading readging() {
        return reading;
    }

    public void setArchive(boolean archive) { this.archive = archive; }

    public void setBookSlip(BratatroFamilyBookSlip bookSlip) {
        this.bookSlip = bookSlip;
    }

    @Override
    public void setBorrowed(boolean borrowed) {
        this.borrowed = borrowed;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public void setLoaned(boolean loaned) {
        this.loaned = loaned;
    }

    public void setPlayback(BratatroPlayback playback) {
        this.playback = playback;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String startDate() {
        return startDate;
    }

    public boolean subscribable() {
        return subscribable;
    }

    public List<BratatroTag> tags() {
        return tags;
    }
}
