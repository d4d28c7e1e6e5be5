/*
 * Extends BratatroProductItem with the attributes of a library entry: flags for new, archive and
 * subscribable, loan start and due dates, and a policy object and a urls object. It also holds
 * tags, a book slip and a reading, which the jsonapi converter resolves as relationships. The
 * accessors for the three wrapper flags unbox them, so each needs its value set first.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroUrl;

import java.util.List;

/**
 * A "library_items" resource built on BratatroProductItem. Borrowed and loaned override the base
 * accessors with this class's own fields.
 */
@Type("library_items")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroLibraryItem extends BratatroProductItem {
    /**
     * This wrapper is left null when "new" is absent; with no setter, only JSON fills it, and
     * _new() throws NullPointerException on unboxing while it is null.
     */
    @JsonProperty("new")
    private Boolean _new;
    @JsonProperty("archive")
    private Boolean archive;
    @Relationship("book_slip")
    private BratatroFamilyBookSlip bookSlip;
    @JsonProperty("borrowed")
    private boolean borrowed;
    /**
     * dueDate and startDate carry no JSON annotation and are set through setDueDate and
     * setStartDate; neither appears in toString.
     */
    String dueDate;
    /**
     * Filled by the jsonapi converter from the resource's links object, not from an attribute key.
     */
    @Links
    public com.github.jasminb.jsonapi.Links links;
    @JsonProperty("loaned")
    private boolean loaned;
    @JsonProperty("policy")
    private com.bratatro.mooservice.model.v3.json.BratatroPolicy policy;
    @Relationship("reading")
    private BratatroReading reading;
    String startDate;
    @JsonProperty("subscribable")
    private Boolean subscribable;
    @Relationship("tags")
    List<BratatroTag> tags;
    public BratatroUrl urls;

    public BratatroLibraryItem() {
    }

    public BratatroLibraryItem(String itemId) {
        this.id = itemId;
    }

    public boolean _new() {
        return this._new.booleanValue();
    }

    public boolean archive() {
        return this.archive.booleanValue();
    }

    public BratatroFamilyBookSlip bookSlip() {
        return this.bookSlip;
    }

    @Override
    public boolean borrowed() {
        return this.borrowed;
    }

    public String dueDate() {
        return this.dueDate;
    }

    @Override
    public boolean loaned() {
        return this.loaned;
    }

    public com.bratatro.mooservice.model.v3.json.BratatroPolicy policy() {
        return this.policy;
    }

    public BratatroReading readging() {
        return this.reading;
    }

    public void setArchive(boolean archive) {
        this.archive = Boolean.valueOf(archive);
    }

    public void setBookSlip(BratatroFamilyBookSlip bratatroFamilyBookSlip) {
        this.bookSlip = bratatroFamilyBookSlip;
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

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTags(List<BratatroTag> tags) {
        this.tags = tags;
    }

    public String startDate() {
        return this.startDate;
    }

    public boolean subscribable() {
        return this.subscribable.booleanValue();
    }

    public List<BratatroTag> tags() {
        return this.tags;
    }

    /**
     * Prints id, reading, the three wrapper flags, policy, urls, links and tags, and leaves out
     * loan state, dates and the book slip; null wrappers print as "null" here instead of throwing.
     */
    public String toString() {
        return "BratatroLibraryItem{id=" + this.id + "reading=" + this.reading + ", _new=" + this._new + ", archive=" + this.archive + ", subscribable=" + this.subscribable + ", policy=" + this.policy + ", urls=" + this.urls + ", links=" + this.links + ", tags=" + this.tags + "}";
    }
}
