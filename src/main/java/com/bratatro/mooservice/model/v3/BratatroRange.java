/*
 * Describes a "ranges" JSON:API resource: a span of content given by location, CFI, chapter and
 * position, with the text inside it and the text just before and after. Numeric fields are boxed,
 * so an absent key stays null. The setters take primitives and box them, and only location()
 * unboxes on the way out. The String constructor presets the inherited server id, and localId is a
 * separate value.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.LocalId;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("ranges") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroRange extends BaseResource {

    @LocalId private String localId;

    @JsonProperty("loc") private Long location;
    @JsonProperty("title") private String title;
    @JsonProperty("content") private String content;
    @JsonProperty("pre_content") private String preContent;
    @JsonProperty("post_content") private String postContent;
    @JsonProperty("referenced_count") private Long referencedCount;
    @JsonProperty("position") private Float position;
    @JsonProperty("chapter") private Integer chapter;
    @JsonProperty("cfi") private String cfi;
    @JsonProperty("file_version") private String fileVersion;

    public BratatroRange() {
    }

    public BratatroRange(String mooId) {
        id = mooId;
    }

    public String cfi() {
        return cfi;
    }

    public Integer chapter() {
        return chapter;
    }

    public String content() {
        return content;
    }

    public String fileVersion() {
        return fileVersion;
    }

    public String getLocalId() {
        return localId;
    }

    /**
     * Unboxes the Long field, so it throws NullPointerException when "loc" was absent or never
     * set; chapter(), position() and referencedCount() return the boxed value and can yield null
     * instead.
     */
    public long location() {
        return location;
    }

    public Float position() {
        return position;
    }

    public String postContent() {
        return postContent;
    }

    public String preContent() {
        return preContent;
    }

    public Long referencedCount() {
        return referencedCount;
    }

    public void setCfi(String cfi) {
        this.cfi = cfi;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    /**
     * Writes the same field as setPosition.
     */
    public void setFloat(float position) {
        this.position = position;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }

    public void setReferencedCount(long referencedCount) {
        this.referencedCount = referencedCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }

    @Override
    public String toString() {
        // Leaves out localId and the inherited id, and ends with a newline, so concatenated output
        // puts one range per line.
        return "fileVersion= " + fileVersion +", position= " + position + ", chapter= " + chapter + ", cfi= " + cfi + ", location= " + location + ", title= " + title + ", content= " + content + ", preContent= " + preContent + ", postContent= " + postContent + ", referencedCount= " + referencedCount + "\n";
    }
}
