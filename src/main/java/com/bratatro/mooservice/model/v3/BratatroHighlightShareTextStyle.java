/*
 * Styles one text box of a highlight-share layout with a margin object and a text colour string;
 * BratatroHighlightShareShape uses it for both its title and content boxes.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlightShareTextStyle extends BaseResource {
    @JsonProperty("margin")
    private BratatroHighlightShareMarginInfo marginInfo;
    /**
     * The JSON key is "textcolor" with no separator, unlike the snake_case keys elsewhere, and the
     * colour text is stored as received without parsing.
     */
    @JsonProperty("textcolor")
    private String textColor;

    public BratatroHighlightShareTextStyle() {
    }

    public BratatroHighlightShareTextStyle(String shareTextStyleId) {
        this.id = shareTextStyleId;
    }

    public BratatroHighlightShareMarginInfo getMarginInfo() {
        return this.marginInfo;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public void setMarginInfo(BratatroHighlightShareMarginInfo marginInfo) {
        this.marginInfo = marginInfo;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public String toString() {
        return "BratatroHighlightShareTextStyle{}";
    }
}
