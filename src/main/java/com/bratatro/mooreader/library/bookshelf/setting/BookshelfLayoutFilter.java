/*
 * Enumerates layout filter choices, with ALL as code 0 and two narrower options.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfLayoutFilter {

    ALL(0),
    REFLOWABLE(1),
    FIXED(2);

    public final int code;

    BookshelfLayoutFilter(int code) {
        this.code = code;
    }
}
