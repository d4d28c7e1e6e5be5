/*
 * Enumerates reading-progress filter choices; BookshelfSetting sizes its progressFilterSelection
 * flag array by their count.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfProgressFilter {
    ALL(0),
    NEW(1),
    READING(2),
    FINISHED(3),
    ABANDONED(4);

    public final int code;

    BookshelfProgressFilter(int code) {
        this.code = code;
    }
}
