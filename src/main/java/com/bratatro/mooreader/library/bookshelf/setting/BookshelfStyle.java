/*
 * Two display styles, grid and list, each with an integer code.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfStyle {
    GRID(0),
    LIST(1);

    public final int code;

    BookshelfStyle(int code) {
        this.code = code;
    }
}
