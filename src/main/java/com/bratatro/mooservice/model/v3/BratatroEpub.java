/*
 * Holds the EPUB details nested in a document's "epub" attribute: a rendition, the file size as a
 * long, and strings for the latest version and last modification time, all bound by Jackson. It is
 * not a JSON:API resource, and it has no @JsonIgnoreProperties, so whether unknown keys fail
 * depends on the mapper's settings.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;

public class BratatroEpub {
    @JsonProperty("rendition")
    private BratatroRendition rendition;

    @JsonProperty("filesize")
    private long fileSize;

    @JsonProperty("latest_version")
    private String latestVersion;

    @JsonProperty("last_modified_at")
    private String lastModifiedAt;

    public long fiieSize() {
        return fileSize;
    }

    public String lastModifiedAt() {
        return lastModifiedAt;
    }

    public String latestVersion() {
        return latestVersion;
    }

    public BratatroRendition rendition() {
        return rendition;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastModifiedAt(String lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * Stores the rendition. Jackson binds "rendition" through the annotated field, not through
     * this setter's name.
     */
    public void setRedition(BratatroRendition bratatroRendition) {
        this.rendition = bratatroRendition;
    }

    @Override
    public String toString() {
        return "BratatroEpub{rendition=" + this.rendition +
                ", fileSize=" + this.fileSize +
                ", latestVersion=\'" + this.latestVersion + '\'' +
                ", lastModifiedAt=\'" + this.lastModifiedAt + '\'' +
                '}';
    }
}
