/*
 * Two-way show or hide choice for installments, each with a code.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum  BookshelfInstallmentFilter{
    SHOW(0), HIDE(1);

    public final int code;

    BookshelfInstallmentFilter(int code) {
        this.code = code;
    }
}
