/*
 * Checked exception with a fixed message for a missing content.opf.
 */
package com.bratatro.mooservice.exception.epub;

public final class ContentOpfFileNotFoundException
        extends Exception {
    public ContentOpfFileNotFoundException() {
        super("content.opf not found");
    }
}
