/*
 * Models a JSON:API "documents" resource. Jackson binds plain and nested attributes (epub details,
 * reading state, cover, counts, file and urls), and the jsonapi converter resolves the publisher,
 * bookmark and highlight relationships into objects. For each of the two list relationships it
 * also keeps that relationship's links and meta map beside the resolved list. Accessors return the
 * stored references as they are, so callers share the lists and maps with the instance.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroDocCover;
import com.bratatro.mooservice.model.v3.json.BratatroFile;
import com.bratatro.mooservice.model.v3.json.BratatroReadingState;
import com.bratatro.mooservice.model.v3.json.BratatroUrl;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("documents")
public class BratatroDoc extends BaseResource {

    @JsonProperty("epub")
    private BratatroEpub epub;

    @JsonProperty("reading")
    private BratatroReadingState reading;

    @JsonProperty("cover")
    private BratatroDocCover cover;

    @JsonProperty("count")
    private BratatroCount count;

    @JsonProperty("language")
    private String language;

    @JsonProperty("creator")
    private String creator;

    @JsonProperty("subtitle")
    private String subtitle;

    @JsonProperty("file")
    private BratatroFile file;

    /**
     * The JSON key is plural, but the whole "urls" object binds into a single BratatroUrl.
     */
    @JsonProperty("urls")
    private BratatroUrl url;

    @JsonProperty("description")
    private String description;

    /**
     * Filled by the converter from the "publisher" relationship rather than from the attributes.
     */
    @Relationship("publisher")
    private BratatroPublisher publisher;

    @JsonProperty("title")
    private String title;

    @Relationship("doc_bookmarks")
    private List<BratatroDocBookmark> docBookmark;

    /**
     * These links and the meta map below come from the relationship-level "links" and "meta"
     * members of doc_bookmarks, not from each bookmark.
     */
    @RelationshipLinks("doc_bookmarks")
    private Links docBookmarkLink;

    /**
     * Values are bound as Integer, so each meta entry needs an integer-compatible value to
     * deserialize.
     */
    @RelationshipMeta("doc_bookmarks")
    private Map<String, Integer> docBookmarkMeta;

    /**
     * The list holds BratatroHighlight objects, not BratatroDocHighlight.
     */
    @Relationship("doc_highlights")
    private List<BratatroHighlight> docBookHighlight;

    @RelationshipLinks("doc_highlights")
    private Links docBookHighlightLink;

    @RelationshipMeta("doc_highlights")
    private Map<String, Integer> docBookHighlightMeta;

    public BratatroDoc() {
    }

    /**
     * Sets only the inherited id, and every attribute and relationship field stays null.
     */
    public BratatroDoc(String id) {
        this.id = id;
    }


    public BratatroCount count() {
        return count;
    }

    public BratatroDocCover cover() {
        return cover;
    }

    public String creator() {
        return creator;
    }

    public String description() {
        return description;
    }

    public BratatroEpub epub() {
        return epub;
    }

    public BratatroFile file() {
        return file;
    }

    public Links getDocBookHighlightLink() {
        return docBookHighlightLink;
    }

    public Map<String, Integer> getDocBookHighlightMeta() {
        return docBookHighlightMeta;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show up in this document.
     */
    public List<BratatroDocBookmark> getDocBookmark() {
        return docBookmark;
    }

    public Links getDocBookmarkLink() {
        return docBookmarkLink;
    }

    public Map<String, Integer> getDocBookmarkMeta() {
        return docBookmarkMeta;
    }

    /**
     * Named getDocHighlight but reads the docBookHighlight field.
     */
    public List<BratatroHighlight> getDocHighlight() {
        return docBookHighlight;
    }

    public String language() {
        return language;
    }

    public BratatroPublisher publisher() {
        return publisher;
    }

    public BratatroReadingState reading() {
        return reading;
    }

    /**
     * The class has no setters for the bookmark and highlight lists or their links and meta, so
     * those fields are set only by deserialization.
     */
    public void setCount(BratatroCount count) {
        this.count = count;
    }

    public void setCover(BratatroDocCover cover) {
        this.cover = cover;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpub(BratatroEpub epub) {
        this.epub = epub;
    }

    public void setFile(BratatroFile file) {
        this.file = file;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPublisher(BratatroPublisher publisher) {
        this.publisher = publisher;
    }

    public void setReading(BratatroReadingState reading) {
        this.reading = reading;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(BratatroUrl url) {
        this.url = url;
    }

    public String subtitle() {
        return subtitle;
    }

    public String title() {
        return title;
    }

    public BratatroUrl url() {
        return url;
    }


}
