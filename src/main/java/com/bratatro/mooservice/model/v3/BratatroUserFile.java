/*
 * Maps one JSON:API resource of type user_files. It holds a nested file description, a status
 * string, a downloadable flag and two transfer links, each with its own expiry. Jackson fills the
 * fields by the keys named on them and skips unknown keys. The accessors return the fields exactly
 * as stored, so an absent object stays null and an absent downloadable stays false.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.LocalId;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroFile;
import com.bratatro.mooservice.model.v3.json.BratatroTransferUrl;

/**
 * The converter picks this class for resources whose type member is user_files, so the value has
 * to match the type the service sends.
 */
@Type(value = "user_files")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroUserFile extends BaseResource {
    /**
     * Bound through the LocalId annotation, not through a JSON property name.
     */
    @LocalId
    private String localId;

    @JsonProperty(value = "file")
    private BratatroFile file;

    /**
     * This status is separate from the status inside file, so the two can hold different values,
     * and nothing here keeps them in step.
     */
    @JsonProperty(value = "status")
    private String status;

    @JsonProperty(value = "downloadable")
    private boolean downloadable;

    /**
     * The JSON keys are upload and download, while the fields are uploadUrl and downloadUrl, so
     * renaming a key only means changing the annotation.
     */
    @JsonProperty(value = "upload")
    private BratatroTransferUrl uploadUrl;

    @JsonProperty(value = "download")
    private BratatroTransferUrl downloadUrl;


    public BratatroTransferUrl downloadUrl() {
        return downloadUrl;
    }

    public boolean downloadable() {
        return downloadable;
    }

    public BratatroFile file() {
        return file;
    }

    public String localId() {
        return localId;
    }

    public void setDownloadUrl(BratatroTransferUrl downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setFile(BratatroFile file) {
        this.file = file;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUploadUrl(BratatroTransferUrl uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String status() {
        return status;
    }

    public BratatroTransferUrl uploadUrl() {
        return uploadUrl;
    }
}
