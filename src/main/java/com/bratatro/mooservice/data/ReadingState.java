/*
 * Enumerates reading-progress states, each with a lowercase string for storage, plus two
 * display-label tables. fromString parses the stored form. The two display methods return
 * traditional Chinese labels, one table worded for reading and one for listening.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum ReadingState {
    New("new"),
    Interesting("interesting"),
    Reading("reading"),
    Finished("finished"),
    Abandoned("abandoned"),
    None("none"),
    Playing("playing");

    private String m_state;

    ReadingState(String state) {
        m_state = state;
    }

    /**
     * Null or unknown input gives None, never null. Matching uses toString, so "reading" parses
     * but "Reading" gives None.
     */
    public static ReadingState fromString(String state) {
        if (state == null) {
            return None;
        }
        ReadingState[] states = ReadingState.values();
        for (ReadingState temp : states) {
            if (state.equals(temp.toString())) {
                return temp;
            }
        }
        return None;
    }

    /**
     * Only New, Reading, Finished and Abandoned have labels; any other state, and null, gives an
     * empty string.
     */
    public static String toDisplayString(ReadingState readingState) {
        if (readingState == null) {
            return "";
        }

        switch (readingState) {
            case New:
                return "尚未開始";
            case Reading:
                return "正在閱讀";
            case Finished:
                return "閱讀完畢";
            case Abandoned:
                return "放棄閱讀";
            default:
                return "";
        }
    }

    /**
     * Labels Playing where the reading table labels Reading, so Reading itself gives an empty
     * string here.
     */
    public static String toAudiobookDisplayString(ReadingState readingState) {
        if (readingState == null) {
            return "";
        }

        switch (readingState) {
            case New:
                return "尚未開始";
            case Finished:
                return "聆聽完畢";
            case Abandoned:
                return "放棄聆聽";
            case Playing:
                return "正在聆聽";
            default:
                return "";
        }
    }

    @Override
    @JsonValue
    public String toString() {
        return m_state;
    }
}
