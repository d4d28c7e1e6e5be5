/*
 * Checked exception with a fixed message for a content.opf parse failure.
 */
package com.bratatro.mooservice.exception.epub;

public final class ContentOpfParseException
        extends Exception {
    public ContentOpfParseException() {
        super("content.opf parse error");
    }
}
