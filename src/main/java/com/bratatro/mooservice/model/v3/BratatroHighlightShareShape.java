/*
 * Describes one layout of a highlight share: two text boxes, one for the title and one for the
 * content, each styled by BratatroHighlightShareTextStyle, and two lists of image styles under
 * "large_set" and "medium_set". BratatroHighlightShareShapeContainer holds one instance of it for
 * each orientation.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlightShareShape extends BaseResource {
    @JsonProperty("content_box")
    private BratatroHighlightShareTextStyle contentBox;
    /**
     * The two sets are package-private while the text boxes are private, but all four are read
     * through the getters; a missing key leaves the list null rather than empty.
     */
    @JsonProperty("large_set")
    List<BratatroHighlightShareImageStyle> largeSet;
    @JsonProperty("medium_set")
    List<BratatroHighlightShareImageStyle> mediumSet;
    @JsonProperty("title_box")
    private BratatroHighlightShareTextStyle titleBox;

    public BratatroHighlightShareShape() {
    }

    public BratatroHighlightShareShape(String shareShapeId) {
        this.id = shareShapeId;
    }

    public BratatroHighlightShareTextStyle getContentBox() {
        return this.contentBox;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it alters this object.
     */
    public List<BratatroHighlightShareImageStyle> getLargeSet() {
        return this.largeSet;
    }

    public List<BratatroHighlightShareImageStyle> getMediumSet() {
        return this.mediumSet;
    }

    public BratatroHighlightShareTextStyle getTitleBox() {
        return this.titleBox;
    }

    public void setContentBox(BratatroHighlightShareTextStyle contentBox) {
        this.contentBox = contentBox;
    }

    public void setLargeSet(List<BratatroHighlightShareImageStyle> largeSet) {
        this.largeSet = largeSet;
    }

    public void setMediumSet(List<BratatroHighlightShareImageStyle> mediumSet) {
        this.mediumSet = mediumSet;
    }

    public void setTitleBox(BratatroHighlightShareTextStyle titleBox) {
        this.titleBox = titleBox;
    }

    @Override
    public String toString() {
        return "BratatroHighlightShareShape{}";
    }
}
