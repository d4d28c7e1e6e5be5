/*
 * Holds one set of reader display settings and turns it into JSON or a debug string. Theme,
 * writing mode, pagination, font type, layout and orientation are Reading enums. The string
 * constructor parses them from their string forms, and toJson writes them back through string().
 * Equality and hashing cover ten values: the nine constructor settings plus the reader layout
 * code. The computed writing mode and the column, justify and flip values are kept for callers but
 * take no part in equality, copying or JSON.
 */
package com.bratatro.mooservice.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class ReaderValue {
	/**
	 * Initial values: theme starts as Default and pagination as OneColumn, the other enums start
	 * as null, and the ints start at 0.
	 */
	private Reading.Theme m_theme = Reading.Theme.Default;
	private Reading.WritingMode m_writingMode = null;
	/**
	 * Kept apart from m_writingMode and set only through setComputedWritingMode; nothing in this
	 * class derives it.
	 */
	private Reading.WritingMode m_computedWritingMode = null;
	private Reading.Pagination m_pagination = Reading.Pagination.OneColumn;
	private Reading.FontType m_fontType = null;
	private Reading.Layout m_layout = null;
	private Reading.Orientation m_orientation = null;

	private int m_readerLayout = 0;

	private boolean withAutoColumn = false;
	private int columnGapLevel = 0;
	private int verticalColumnGapLevel = 0;
	private int justifyTextType = 0;
	private int flipDirection = 0;

	private int m_lineHeight;

	private int m_fontSize;

	private boolean m_forceFontBlack;

	public ReaderValue() {
	}

	/**
	 * Each string goes through its enum's fromString, so a null or unknown string sets that
	 * setting to null, replacing the Default and OneColumn defaults. Font type is the exception
	 * and falls back to Publisher. For example, theme "sepia" gives Sepia but "Sepia" gives null.
	 */
	public ReaderValue(String theme, String writingMode, String pagination, String fontType, String layout, String orientation, int lineHeight, int fontSize, boolean forceFontBlack) {
		m_theme = Reading.Theme.fromString(theme);
		m_writingMode = Reading.WritingMode.fromString(writingMode);
		m_pagination = Reading.Pagination.fromString(pagination);
		m_fontType = Reading.FontType.fromString(fontType);
		m_layout = Reading.Layout.fromString(layout);
		m_orientation = Reading.Orientation.fromString(orientation);
		m_lineHeight = lineHeight;
		m_fontSize = fontSize;
		m_forceFontBlack = forceFontBlack;
	}

	/**
	 * Copies only the nine constructor settings. m_readerLayout, the computed writing mode and the
	 * column, justify and flip values keep their field defaults, so a copy of a value with a
	 * non-zero reader layout does not equal its source.
	 */
	public ReaderValue(ReaderValue value) {
		m_theme = value.m_theme;
		m_writingMode = value.m_writingMode;
		m_pagination = value.m_pagination;
		m_fontType = value.m_fontType;
		m_layout = value.m_layout;
		m_orientation = value.m_orientation;
		m_lineHeight = value.m_lineHeight;
		m_fontSize = value.m_fontSize;
		m_forceFontBlack = value.m_forceFontBlack;
	}

	public int columnGapLevel() {
		return columnGapLevel;
	}

	public Reading.WritingMode computedWritingMode() {
		return m_computedWritingMode;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ReaderValue)) {
			return false;
		}
		ReaderValue o = (ReaderValue) other;
		// Identity comparison is enough because each enum constant is a single instance, and !=
		// also treats two nulls as equal.
		if (m_theme != o.m_theme) {
			return false;
		}
		if (m_writingMode != o.m_writingMode) {
			return false;
		}
		if (m_pagination != o.m_pagination) {
			return false;
		}
		if (m_fontType != o.m_fontType) {
			return false;
		}
		if (m_layout != o.m_layout) {
			return false;
		}
		if (m_orientation != o.m_orientation) {
			return false;
		}
		if (m_lineHeight != o.m_lineHeight) {
			return false;
		}
		if (m_fontSize != o.m_fontSize) {
			return false;
		}
		if (m_forceFontBlack != o.m_forceFontBlack) {
			return false;
		}
		if (m_readerLayout != o.m_readerLayout) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same ten values that equals compares; Arrays.hashCode counts a null enum as
		// 0, so no null check is needed.
		return Arrays.hashCode(new Object[] { m_theme, m_writingMode, m_pagination, m_fontType, m_layout, m_orientation, m_lineHeight, m_fontSize, m_forceFontBlack, m_readerLayout });
	}

	public int flipDirection() {
		return flipDirection;
	}

	public int fontSize() {
		return m_fontSize;
	}

	public Reading.FontType fontType() {
		return m_fontType;
	}

	public boolean forceFontBlack() {
		return m_forceFontBlack;
	}

	public boolean isWithAutoColumn() {
		return withAutoColumn;
	}

	public int justifyTextType() {
		return justifyTextType;
	}

	public Reading.Layout layout() {
		return m_layout;
	}

	public int lineHeight() {
		return m_lineHeight;
	}

	public Reading.Orientation orientation() {
		return m_orientation;
	}

	public Reading.Pagination pagination() {
		return m_pagination;
	}

	public int readerLayout() {
		return m_readerLayout;
	}

	public void setColumnGapLevel(int columnGapLevel) {
		this.columnGapLevel = columnGapLevel;
	}

	public void setComputedWritingMode(Reading.WritingMode computedWritingMode) {
		m_computedWritingMode = computedWritingMode;
	}

	public void setFlipDirection(int flipDirection) {
		this.flipDirection = flipDirection;
	}

	public void setFontSize(int fontSize) {
		m_fontSize = fontSize;
	}

	public void setFontType(Reading.FontType fontType) {
		m_fontType = fontType;
	}

	public void setForceFontBlack(boolean forceFontBlack) {
		m_forceFontBlack = forceFontBlack;
	}

	public void setJustifyTextType(int justifyTextType) {
		this.justifyTextType = justifyTextType;
	}

	public void setLayout(Reading.Layout layout) {
		m_layout = layout;
	}

	public void setLineHeight(int lineHeight) {
		m_lineHeight = lineHeight;
	}

	public void setOrientation(Reading.Orientation orientation) {
		m_orientation = orientation;
	}

	public void setReaderLayout(int readerLayout) {
		m_readerLayout = readerLayout;
	}

	public void setTheme(Reading.Theme theme) {
		m_theme = theme;
	}

	public void setVerticalColumnGapLevel(int verticalColumnGapLevel) {
		this.verticalColumnGapLevel = verticalColumnGapLevel;
	}

	public void setWithAutoColumn(boolean withAutoColumn) {
		this.withAutoColumn = withAutoColumn;
	}

	public void setWritingMode(Reading.WritingMode writingMode) {
		m_writingMode = writingMode;
	}

	public Reading.Theme theme() {
		return m_theme;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject value = new JSONObject();
		// A null enum setting is left out of the object, not written as JSON null; pagination
		// TwoColumns, for example, becomes "pagination": "two-columns".
		if (m_theme != null) {
			value.put("theme", m_theme.string());
		}
		if (m_writingMode != null) {
			value.put("writing_mode", m_writingMode.string());
		}
		if (m_fontType != null) {
			value.put("font_type", m_fontType.string());
		}
		if (m_layout != null) {
			value.put("layout", m_layout.string());
		}
		if (m_pagination != null) {
			value.put("pagination", m_pagination.string());
		}
		if (m_orientation != null) {
			value.put("orientation", m_orientation.string());
		}
		// Line height and font size are always written, even when 0. Force-black, reader layout
		// and the column values are not part of the JSON.
		value.put("line_height", m_lineHeight);
		value.put("font_size", m_fontSize);
		return value;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// A missing enum prints as the text null, and the result spans three lines ending in a
		// newline.
		str.append("theme= ").append(m_theme != null ? m_theme.string() : "null");
		str.append(", layout= ").append(m_layout != null ? m_layout.string() : "null");
		str.append("\nwritingMode= ").append(m_writingMode != null ? m_writingMode.string() : "null");
		str.append(", pagination= ").append(m_pagination != null ? m_pagination.string() : "null");
		str.append("\nfontType= ").append(m_fontType != null ? m_fontType.string() : "null");
		str.append(", orientation= ").append(m_orientation != null ? m_orientation.string() : "null");
		str.append("\nlineHeight= ").append(m_lineHeight).append(", fontSize= ").append(m_fontSize).append(", forceBlack= ").append(m_forceFontBlack);
		str.append("\n");

		return str.toString();
	}

	public int verticalColumnGapLevel() {
		return verticalColumnGapLevel;
	}

	public Reading.WritingMode writingMode() {
		return m_writingMode;
	}
}
