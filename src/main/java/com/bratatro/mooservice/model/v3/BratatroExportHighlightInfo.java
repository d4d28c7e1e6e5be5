/*
 * Holds the attributes of an "export_highlight" resource: status, hash, ratio and its limit, size,
 * and url. Jackson binds each one, and the accessors and setters read or replace them one by one
 * without checks.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("export_highlight")
public class BratatroExportHighlightInfo extends BaseResource {
    @JsonProperty("export_status")
    private String exportStatus;
    @JsonProperty("hash")
    private String hash;
    /**
     * ratio and ratioLimit are primitive doubles, so an absent value reads as 0.0; nothing here
     * compares the two.
     */
    @JsonProperty("ratio")
    private double ratio;
    @JsonProperty("ratio_limit")
    private double ratioLimit;
    /**
     * An int, so a JSON number above 2147483647 cannot fit and fails to bind.
     */
    @JsonProperty("size")
    private int size;
    @JsonProperty("url")
    private String url;

    public String exportStatus() {
        return exportStatus;
    }

    public String hash() {
        return hash;
    }

    public double ratio() {
        return ratio;
    }

    public double ratioLimit() {
        return ratioLimit;
    }

    public void setExportStatus(String exportStatus) {
        this.exportStatus = exportStatus;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setRatioLimit(double ratioLimit) {
        this.ratioLimit = ratioLimit;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int size() {
        return size;
    }

    public String url() {
        return url;
    }
}
