/*
 * Enumerates source filter choices, with codes 0 to 2 in declaration order.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum  BookshelfMooBizSourceFilter {
    ALL(0), ASSIGN(1), BORROW(2);

    public final int code;

    BookshelfMooBizSourceFilter(int code) {
        this.code = code;
    }
}
