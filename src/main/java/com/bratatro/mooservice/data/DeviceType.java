/*
 * Gives each device type two strings: a lowercase value used as the JSON form through the
 * @JsonValue toString and read back by fromString, and a display label returned by toShowText.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Device type
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum DeviceType {

    Phone("phone", "Phone"),
    Tablet("tablet", "Tablet"),
    Mobile("mobile", "Mobile"),
    Desktop("desktop", "Desktop"),
    Mooink("mooink", "mooInk");

    private String m_value;
    private String m_show;

    DeviceType(String value, String show) {
        this.m_value = value;
        this.m_show = show;
    }

    /**
     * Matches the lowercase value only, case-sensitively, so "mooink" gives Mooink but its label
     * "mooInk", or null, returns null.
     */
    public static DeviceType fromString(String text) {
        DeviceType[] deviceTypes = DeviceType.values();
        for (int i = 0, count = deviceTypes.length; i < count; ++i) {
            DeviceType deviceType = deviceTypes[i];
            if (deviceType.m_value.equals(text)) {
                return deviceType;
            }
        }
        return null;
    }

    public String toShowText() {
        return m_show;
    }

    @JsonValue
    @Override
    public String toString() {
        return this.m_value;
    }

}
