/*
 * Links the adult and child member types to "adult" and "child", used as the JSON form through the
 * @JsonValue toString.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Family member type (Include adult and child).
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum FamilyMemberType {

	ADULT("adult"),
	CHILD("child");
	
	// >> JSON serialization
    private String m_value;

    FamilyMemberType(String value) {
        this.m_value = value;
    }

    /**
     * Exact, case-sensitive lookup with no default: "child" gives CHILD, while "Child", "ADULT" or
     * null give null, so callers must handle a null result.
     */
    public static FamilyMemberType fromString(String text) {
        FamilyMemberType[] memberTypes = FamilyMemberType.values();
        for (int i = 0, count = memberTypes.length; i < count; ++i) {
        	FamilyMemberType type = memberTypes[i];
            if (type.m_value.equals(text)) {
                return type;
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
