/*
 * Enumerates the archive filter choices, each carrying a fixed integer code.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfArchiveFilter {

    UNARCHIVED(0),
    ARCHIVED(1);

    public final int code;

    BookshelfArchiveFilter(int code) {
        this.code = code;
    }
}
