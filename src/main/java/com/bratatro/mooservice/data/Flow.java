/*
 * Names four content flow modes by hyphenated strings; the @JsonValue toString writes them and
 * fromString reads them back.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 展開方式
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Flow {

    Paginated("paginated"),
    ScrolledContinuous("scrolled-continuous"),
    ScrolledDoc("scrolled-doc"),
    Auto("auto");

    // >> JSON serialization
    private String m_state;

    Flow(String state) {
        m_state = state;
    }

    public static Flow fromString(String text) {

        // This guard is needed because the loop calls equals on text itself, which would throw on
        // null.
        if (text == null) return null;

        Flow[] flows = Flow.values();
        for (int i = 0, count = flows.length; i < count; ++i) {
            Flow flow = flows[i];
            if (text.equals(flow.toString())) {
                return flow;
            }
        }

        // Unmatched text like "Paginated" yields null too; "scrolled-doc" gives ScrolledDoc.
        return null;
    }

    @JsonValue
    @Override
    public String toString() {
        return m_state;
    }
    // << JSON serialization
}
