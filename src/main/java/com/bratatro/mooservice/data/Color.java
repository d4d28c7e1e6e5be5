/*
 * Maps five colour constants to lowercase strings; toString, marked @JsonValue, gives the JSON
 * form, and fromString reverses it by exact, case-sensitive match.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Color {

    Yellow("yellow"),
    Red("red"),
    Green("green"),
    Blue("blue"),
    Purple("purple");

    // >> JSON serialization
    private String m_value;

    Color(String value) {
        this.m_value = value;
    }

    /**
     * Returns null for null or unmatched text; for example "red" gives Red but "Red" gives null,
     * because the match is case-sensitive.
     */
    public static Color fromString(String text) {
        Color[] colors = Color.values();
        for (int i = 0, count = colors.length; i < count; ++i) {
            Color color = colors[i];
            if (color.m_value.equals(text)) {
                return color;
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
