/*
 * Lists three family states and their wire strings, written through the @JsonValue toString and
 * parsed by fromString.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Family status.
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum FamilyStatus {

	NONE("none"),
	INVITING("inviting"),
	IN_GROUP("in-group");
	
	// >> JSON serialization
    private String m_value;

    FamilyStatus(String value) {
        this.m_value = value;
    }

    /**
     * The string for IN_GROUP uses a hyphen, so "in-group" matches but "in_group" or "IN_GROUP"
     * returns null, as does null or any unknown text.
     */
    public static FamilyStatus fromString(String text) {
        FamilyStatus[] familyStatuses = FamilyStatus.values();
        for (int i = 0, count = familyStatuses.length; i < count; ++i) {
        	FamilyStatus type = familyStatuses[i];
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
