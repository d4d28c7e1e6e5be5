/*
 * Enumerates privacy filter choices, each with an integer code matching its declaration position.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfPrivacyFilter {

    ALL(0),
    EVERYONE(1),
    SELF(2);

    public final int code;

    BookshelfPrivacyFilter(int code) {
        this.code = code;
    }

}
