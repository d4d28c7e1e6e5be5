/*
 * Holds one image entry of a highlight-share layout: its source url, width, opacity and a margin
 * object, read as a nested JSON object rather than a typed resource. Instances sit in the two
 * lists kept by BratatroHighlightShareShape.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlightShareImageStyle extends BaseResource {
    @JsonProperty("margin")
    BratatroHighlightShareMarginInfo marginInfo;
    /**
     * These are primitive doubles, so when "opacity" or "width" is missing from the JSON the field
     * keeps Java's default 0.0 rather than null, and a caller can't tell absent from zero.
     */
    @JsonProperty("opacity")
    double opacity;
    @JsonProperty("url")
    private String url;
    @JsonProperty("width")
    private double width;

    public BratatroHighlightShareImageStyle() {
    }

    public BratatroHighlightShareImageStyle(String shareImageStyleId) {
        this.id = shareImageStyleId;
    }

    public BratatroHighlightShareMarginInfo getMarginInfo() {
        return this.marginInfo;
    }

    public double getOpacity() {
        return this.opacity;
    }

    public String getUrl() {
        return this.url;
    }

    public double getWidth() {
        return this.width;
    }

    public void setMarginInfo(BratatroHighlightShareMarginInfo marginInfo) {
        this.marginInfo = marginInfo;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "BratatroHighlightShareImageStyle{}";
    }
}
