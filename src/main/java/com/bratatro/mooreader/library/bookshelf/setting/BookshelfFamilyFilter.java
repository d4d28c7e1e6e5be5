/*
 * Enumerates family filter choices with integer codes; BookshelfSetting starts at DEFAULT.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum  BookshelfFamilyFilter{
    DEFAULT(0), BORROWED(1), LOANED(2);

    public final int code;

    BookshelfFamilyFilter(int code) {
        this.code = code;
    }
}
