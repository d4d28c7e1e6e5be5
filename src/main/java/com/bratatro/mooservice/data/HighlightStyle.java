/*
 * Names the two highlight styles, block and line, with strings used as their JSON form through the
 * @JsonValue toString.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Highlight style
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum HighlightStyle {

    Block("block"),
    Line("line");

    // >> JSON serialization
    private String m_value;

    HighlightStyle(String value) {
        this.m_value = value;
    }

    /**
     * Exact, case-sensitive match with no default, so "line" gives Line but "Line", "underline" or
     * null return null and callers must expect that.
     */
    public static HighlightStyle fromString(String text) {
        HighlightStyle[] highlightStyles = HighlightStyle.values();
        for (int i = 0, count = highlightStyles.length; i < count; ++i) {
            HighlightStyle highlightStyle = highlightStyles[i];
            if (highlightStyle.m_value.equals(text)) {
                return highlightStyle;
            }
        }
        return null;
    }

    @JsonValue
    @Override
    public String toString() {
        return this.m_value;
    }
    // << JSON serialization
}
