/*
 * Enumerates three units with lowercase string forms, which fromString maps back to constants.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum Unit {
	Words("words"),
	Pages("pages"),
	Seconds("seconds");

	private String m_state;

	Unit(String state) {
		m_state = state;
	}

	/**
	 * Null or unmatched input returns null instead of a fallback, so callers must check the
	 * result.
	 */
	public static Unit fromString(String state) {
		if (state == null) {
			return null;
		}
		Unit[] states = Unit.values();
		for (Unit temp : states) {
			if (state.equals(temp.toString())) {
				return temp;
			}
		}
		return null;
	}

	@Override
	@JsonValue
	public String toString() {
		return m_state;
	}
}
