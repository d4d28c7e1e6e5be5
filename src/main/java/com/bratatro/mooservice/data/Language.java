/*
 * Holds language codes, with several constants per language (for example "zh-Hant", "chi" and
 * "zh-TW" for Traditional Chinese). The @JsonValue toString writes a constant's own code,
 * fromString finds a constant by code, and toDisplayString folds the aliases of one language into
 * a single Chinese display label.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Language {

    TraditionalChinese("zh-Hant"),
    TraditionalChinese2("chi"),
    TraditionalChinese3("zh-TW"),
    SimplifiedChinese("zh-Hans"),
    SimplifiedChinese2("chn"),
    English("en"),
    English2("eng"),
    English3("en-US"),
    Japanese("ja"),
    Japanese2("jpn"),
    French("fr"),
    French2("fre");

    // >> JSON serialization
    private String m_value;

    Language(String value) {
        this.m_value = value;
    }

    /**
     * Matching ignores case, so "ZH-tw" gives TraditionalChinese3 and "ENG" gives English2; null
     * or an unlisted code returns null.
     */
    public static Language fromString(String text) {
        Language[] languages = Language.values();
        for (int i = 0, count = languages.length; i < count; ++i) {
            Language language = languages[i];
            if (language.m_value.equalsIgnoreCase(text)) {
                return language;
            }
        }
        return null;
    }

    public static String toDisplayString(Language language) {
        // Null shares the unknown label with the default branch, so a failed fromString result can
        // be passed straight in.
        if (language == null) return "未知";

        switch (language) {

            case TraditionalChinese:
            case TraditionalChinese2:
            case TraditionalChinese3:
                return "繁體中文";
            case SimplifiedChinese:
            case SimplifiedChinese2:
                return "簡體中文";
            case English:
            case English2:
            case English3:
                return "英文";
            case Japanese:
            case Japanese2:
                return "日文";
            case French:
            case French2:
                return "法文";
            default:
                return "未知";

        }
    }

    @JsonValue
    @Override
    public String toString() {
        return this.m_value;
    }
    // << JSON serialization
}
