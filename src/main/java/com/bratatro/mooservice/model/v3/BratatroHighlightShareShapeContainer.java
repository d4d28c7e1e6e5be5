/*
 * Groups the layouts of a highlight share by orientation, with one BratatroHighlightShareShape
 * each for "landscape", "portrait" and "square", read from the "shapes" object of
 * BratatroHighlightShare. Any orientation absent from the JSON stays null, so callers must check
 * the one they pick.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroHighlightShareShapeContainer extends BaseResource {
    @JsonProperty("landscape")
    BratatroHighlightShareShape landscape;
    @JsonProperty("portrait")
    BratatroHighlightShareShape portrait;
    @JsonProperty("square")
    BratatroHighlightShareShape square;

    public BratatroHighlightShareShapeContainer() {
    }

    /**
     * Only assigns the inherited id; the three shapes start null and are filled by the setters or
     * by Jackson.
     */
    public BratatroHighlightShareShapeContainer(String id) {
        this.id = id;
    }

    public BratatroHighlightShareShape getLandscape() {
        return this.landscape;
    }

    public BratatroHighlightShareShape getPortrait() {
        return this.portrait;
    }

    public BratatroHighlightShareShape getSquare() {
        return this.square;
    }

    public void setLandscape(BratatroHighlightShareShape landscape) {
        this.landscape = landscape;
    }

    public void setPortrait(BratatroHighlightShareShape portrait) {
        this.portrait = portrait;
    }

    public void setSquare(BratatroHighlightShareShape square) {
        this.square = square;
    }

    @Override
    public String toString() {
        return "BratatroHighlightShareShapeContainer{}";
    }
}
