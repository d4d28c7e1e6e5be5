/*
 * Maps three gender constants to lowercase strings, written as JSON by the @JsonValue toString and
 * read back by fromString.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Gender {

    Unspecified("unspecified"),
    Male("male"),
    Female("female");

    // >> JSON serialization
    private String m_value;

    Gender(String value) {
        this.m_value = value;
    }

    /**
     * Never returns null: "female" gives Female, while null, "Female" or unknown text fall back to
     * Unspecified.
     */
    public static Gender fromString(String text) {
        Gender[] genders = Gender.values();
        for (int i = 0, count = genders.length; i < count; ++i) {
            Gender gender = genders[i];
            if (gender.m_value.equals(text)) {
                return gender;
            }
        }
        return Gender.Unspecified;
    }

    @JsonValue
    @Override
    public String toString() {
        return this.m_value;
    }
    // << JSON serialization
}
