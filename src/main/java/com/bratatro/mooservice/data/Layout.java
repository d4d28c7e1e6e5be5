/*
 * Pairs the fixed and reflowable layout settings with their strings, "pre-paginated" and
 * "reflowable", written via the @JsonValue toString.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 版型設定
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Layout {

    Fixed("pre-paginated"),
    Reflowable("reflowable");

    // >> JSON serialization
    private String m_state;

    Layout(String state) {
        m_state = state;
    }

    public static Layout fromString(String text) {

        // Null returns null and is checked first because the loop calls equals on text; any other
        // unmatched text falls back to Reflowable, so "fixed" gives Reflowable, not Fixed.
        if (text == null) return null;

        Layout[] layouts = Layout.values();
        for (int i = 0, count = layouts.length; i < count; ++i) {
            Layout layout = layouts[i];
            if (text.equals(layout.toString())) {
                return layout;
            }
        }

        return Layout.Reflowable;
    }

    @JsonValue
    @Override
    public String toString() {
        return m_state;
    }
    // << JSON serialization
}
