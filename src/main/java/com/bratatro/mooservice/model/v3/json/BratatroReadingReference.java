/*
 * Holds a reader's display preferences in public fields. The text settings are strings, while line
 * height and font size are boxed Integers, so they stay null when absent. None of the values are
 * checked.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BratatroReadingReference
{
    @JsonProperty("theme")
    public String theme;

    @JsonProperty("writing_mode")
    public String writingMode;

    @JsonProperty("pagination")
    public String pagination;

    @JsonProperty("font_type")
    public String fontType;

    @JsonProperty("layout")
    public String layout;

    @JsonProperty("line_height")
    public Integer lineHeight;

    @JsonProperty("font_size")
    public Integer fontSize;

    @JsonProperty("orientation")
    public String orientation;

    /**
     * Joins all eight fields in order and leaves a trailing ", ", e.g. theme= dark, ...
     * orientation= null, .
     */
    public String toString()
    {
        String res= "";

        res+= "theme= "+theme+", ";
        res+= "writingMode= "+writingMode+", ";
        res+= "pagination= "+pagination+", ";
        res+= "fontType= "+fontType+", ";
        res+= "layout= "+layout+", ";
        res+= "lineHeight= "+lineHeight+", ";
        res+= "fontSize= "+fontSize+", ";
        res+= "orientation= "+orientation+", ";

        return res;
    }
}
