/*
 * Maps three visibility levels to lowercase strings, written as JSON by the @JsonValue toString
 * and parsed back by fromString.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Privacy {

    Everyone("everyone"),
    Friends("friends"),
    Self("self");

    // >> JSON serialization
    private String m_value;

    Privacy(String value) {
        this.m_value = value;
    }

    /**
     * Exact, case-sensitive match with no default: "friends" gives Friends, while "Friends", "self
     * " or null return null.
     */
    public static Privacy fromString(String text) {
        Privacy[] privacys = Privacy.values();
        for (int i = 0, count = privacys.length; i < count; ++i) {
            Privacy privacy = privacys[i];
            if (privacy.m_value.equals(text)) {
                return privacy;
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
