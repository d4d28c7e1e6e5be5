/*
 * Enumerates review-state filter choices, each carrying an integer code equal to its ordinal.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfReviewFilter {

    ALL(0),
    REVIEWED(1),
    NOT_YET(2);

    public final int code;

    BookshelfReviewFilter(int code) {
        this.code = code;
    }
}
