/*
 * Pairs the two course types with their wire strings; toString, marked @JsonValue, emits the
 * string and fromString parses it back.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Course type.
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum CourseType {

	SET("set"),
	ALL_BOOKS("all_books");

	// >> JSON serialization
    private String m_value;

    CourseType(String value) {
        this.m_value = value;
    }

    /**
     * Unlike a strict lookup, this never returns null: "set" gives SET, while null, "SET" or any
     * unknown text all fall to ALL_BOOKS.
     */
    public static CourseType fromString(String text) {
        CourseType[] courseTypes = CourseType.values();
        for (int i = 0, count = courseTypes.length; i < count; ++i) {
        	CourseType courseType = courseTypes[i];
            if (courseType.m_value.equals(text)) {
                return courseType;
            }
        }
        return CourseType.ALL_BOOKS;
    }

    @JsonValue
    @Override
    public String toString() {
        return this.m_value;
    }
    // << JSON serialization
}
