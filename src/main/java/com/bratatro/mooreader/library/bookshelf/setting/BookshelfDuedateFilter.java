/*
 * Lists the due-date filter choices, each paired with an integer code.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfDuedateFilter {
    ALL(0),
    NEAR(1); // 將到期

    public final int code;

    BookshelfDuedateFilter(int code) {
        this.code = code;
    }
}
