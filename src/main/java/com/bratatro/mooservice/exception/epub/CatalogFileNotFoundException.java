/*
 * Checked exception with a fixed message for a missing EPUB catalog file.
 */
package com.bratatro.mooservice.exception.epub;

public final class CatalogFileNotFoundException
        extends Exception {
    public CatalogFileNotFoundException() {
        super("catalog file not found");
    }
}
