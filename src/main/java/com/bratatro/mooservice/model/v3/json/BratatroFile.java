/*
 * Describes one stored file: its display and file names, extension, MIME type, status, type,
 * creation time as a string, and md5 and sha256 checksums as text. Jackson fills the fields by
 * their snake_case keys and skips unknown keys. Size is read from two separate keys, filesize and
 * size, into two fields of different kinds. The setters write one field each, and the getters
 * return it unchanged.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFile {

    @JsonProperty(value = "created_at")
    private String createdAt;

    @JsonProperty(value = "file_extension")
    private String fileExtension;

    @JsonProperty(value = "filename")
    private String fileName;

    /**
     * fileSize is a boxed Long, so it stays null when filesize is absent and callers can tell a
     * missing size from 0.
     */
    @JsonProperty(value = "filesize")
    private Long fileSize;

    @JsonProperty(value = "md5")
    private String md5;

    @JsonProperty(value = "mime_type")
    private String mimeType;

    @JsonProperty(value = "name")
    private String name;

    @JsonProperty(value = "sha256")
    private String sha256;

    /**
     * size is a primitive long, so an absent size key reads as 0, which looks the same as an empty
     * file.
     */
    @JsonProperty(value = "size")
    private long size;

    /**
     * This is the file's own status, separate from the status held by BratatroUserFile.
     */
    @JsonProperty(value = "status")
    private String status;

    @JsonProperty(value = "type")
    private String type;

    public String createdAt() {
        return this.createdAt;
    }

    public String fileExtension() {
        return this.fileExtension;
    }

    public String fileName() {
        return this.fileName;
    }

    public Long fileSize() {
        return this.fileSize;
    }

    public String md5() {
        return this.md5;
    }

    public String mimeType() {
        return this.mimeType;
    }

    public String name() {
        return this.name;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The setter takes a primitive and boxes it, so calling it can never put fileSize back to
     * null.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = Long.valueOf(fileSize);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String sha256() {
        return this.sha256;
    }

    public long size() {
        return this.size;
    }

    public String status() {
        return this.status;
    }

    public String type() {
        return this.type;
    }
}
