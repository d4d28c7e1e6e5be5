/*
 * Groups the enums that name reader settings; each constant has a string form, and some also have
 * an integer code or second name. Every lookup is a linear, case-sensitive scan over values().
 * Most lookups return null when nothing matches, while the FontType lookups fall back to
 * Publisher. ReaderValue builds and serialises its settings through these string forms.
 */
package com.bratatro.mooservice.data;

import logging.Logger2;

public class Reading {
	public enum Orientation {
		Portrait("portrait", 0),
		Landscape("landscape", 1);

		private String m_string;
		private int m_value;
		public static final String TAG = "orientation";

		Orientation(String _string, int _value) {
			m_string = _string;
			m_value = _value;
		}

		/**
		 * A null argument matches nothing, because string().equals(null) is false, so it also
		 * gives null.
		 */
		public static Orientation fromString(String string) {
			Orientation[] orientations = Orientation.values();
			for (Orientation theme : orientations) {
				if (theme.string().equals(string)) {
					return theme;
				}
			}
			return null;
		}

		/**
		 * Maps the integer code back: 0 gives Portrait, 1 gives Landscape, and any other value
		 * gives null.
		 */
		public static Orientation fromValue(int value) {
			Orientation[] orientations = Orientation.values();
			for (Orientation theme : orientations) {
				if (theme.value() == value) {
					return theme;
				}
			}
			return null;
		}

		public String string() {
			return m_string;
		}

		public int value() {
			return m_value;
		}
	}

	public enum Pagination {
		OneColumn("one-column"),
		TwoColumns("two-columns"),
		Scroll("scroll");

		private String m_string;

		Pagination(String _string) {
			m_string = _string;
		}

		public static Pagination fromString(String string) {
			Pagination[] paginations = Pagination.values();
			for (Pagination pagination : paginations) {
				if (pagination.string().equals(string)) {
					return pagination;
				}
			}
			return null;
		}

		public String string() {
			return m_string;
		}
	}

	public enum Layout {
		Reflowable("reflowable"),
		Fixed("fixed-layout");

		private String m_string;
		public static final String TAG = "layout";

		Layout(String _string) {
			m_string = _string;
		}

		/**
		 * Reads the field directly, so a null layout throws NullPointerException instead of
		 * returning null.
		 */
		public static String stringOf(Layout layout) {
			return layout.m_string;
		}

		public static Layout fromString(String string) {
			Layout[] layouts = Layout.values();
			for (Layout layout : layouts) {
				if (layout.string().equals(string)) {
					return layout;
				}
			}
			return null;
		}

		public String string() {
			return m_string;
		}
	}

	public enum Flow {
		Default("default"),
		ScrolledContinuous("scrolled-continuous");

		private String m_string;
		public static final String TAG = "flow";

		Flow(String _string) {
			m_string = _string;
		}

		public static Flow fromString(String string) {
			Flow[] flows = Flow.values();
			for (Flow flow : flows) {
				if (flow.string().equals(string)) {
					return flow;
				}
			}
			return null;
		}

		public String string() {
			return m_string;
		}
	}

	public enum WritingMode {
		/**
		 * Default carries -1, so fromValue(-1) returns it, while 0 and 1 map to Horizontal and
		 * Vertical.
		 */
		Default("publisher", -1),
		Horizontal("horizontal", 0),
		Vertical("vertical", 1);

		private String m_string;
		private int m_value;

		WritingMode(String _string, int _value) {
			m_string = _string;
			m_value = _value;
		}

		public static WritingMode fromString(String string) {
			WritingMode[] writingModes = WritingMode.values();
			for (WritingMode writingMode : writingModes) {
				if (writingMode.string().equals(string)) {
					return writingMode;
				}
			}
			return null;
		}

		public static WritingMode fromValue(int value) {
			WritingMode[] writingModes = WritingMode.values();
			for (WritingMode writingMode : writingModes) {
				if (writingMode.value() == value) {
					return writingMode;
				}
			}
			return null;
		}

		public String string() {
			return m_string;
		}

		public int value() {
			return m_value;
		}
	}

	public enum FontType {
		/**
		 * Each font has two names: fromString matches string() and fromType matches value(). For
		 * example, "qin" and "QingGothic" both lead to QingGothic. For some constants, such as
		 * Publisher, the two names differ only in case.
		 */
		Publisher("publisher", "Publisher"),
		QingGothic("qin", "QingGothic"),
		Ming("ming", "ming"),
		Kai("kai", "kai"),
		FangSong("fang-song", "fang-song"),
		NotoSerif("noto-serif", "Noto-Serif"),
		Iansui("Iansui", "Iansui"),
		BpmfIansui("BpmfIansui", "BpmfIansui");

		private String m_string;
		private String m_type;

		FontType(String _string, String type) {
			m_string = _string;
			m_type = type;
		}

		public static FontType fromString(String string) {
			FontType[] fontTypes = FontType.values();
			for (FontType fontType : fontTypes) {
				if (fontType.string().equals(string)) {
					return fontType;
				}
			}

			// A null or unknown name falls back to Publisher, so this lookup never returns null.
			return Publisher;
		}

		public static FontType fromType(String typeString) {
			FontType[] fontTypes = FontType.values();
			for (FontType fontType : fontTypes) {
				if (fontType.value().equals(typeString)) {
					return fontType;
				}
			}

			// Unlike fromString, an unmatched type calls Logger2.log() before the same Publisher
			// fallback.
			Logger2.log();
			return Publisher;
		}

		public String string() {
			return m_string;
		}

		public String value() {
			return m_type;
		}
	}

	public enum Theme {

		/**
		 * index() returns the second argument, which runs 0 to 8 in declaration order and so
		 * equals ordinal().
		 */
		Default("default", 0),
		Sepia("sepia", 1),
		Night("night", 2),
		Quite("quiet", 3),
		Cold("cold", 4),
		DarkGray("darkGray", 5),
		MilkyGreen("milkyGreen", 6),
		Coffee("coffee", 7),
		Blackboard("blackboard", 8);

		private String m_string;
		private int m_index;

		Theme(String _string) {
			m_string = _string;
		}

		Theme(String _string, int index) {
			m_string = _string;
			m_index = index;
		}

		/**
		 * Matches the exact string, so "darkGray" gives DarkGray while "darkgray" gives null.
		 */
		public static Theme fromString(String string) {
			Theme[] themes = Theme.values();
			for (Theme theme : themes) {
				if (theme.string().equals(string)) {
					return theme;
				}
			}
			return null;
		}

		public int index() {
			return m_index;
		}

		public String string() {
			return m_string;
		}
	}

}
