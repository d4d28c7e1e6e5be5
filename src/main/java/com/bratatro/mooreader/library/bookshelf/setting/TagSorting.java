/*
 * Lists tag sort orders; BookshelfSetting defaults to BOOK_COUNT, code 1, not the code 0 entry.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum TagSorting {
    TAG_TIME(0),      // 標籤時間
    BOOK_COUNT(1),    // 書籍數量
    TAG_NAME(2);      // 標籤名稱

    public final int code;

    TagSorting(int code) {
        this.code = code;
    }
}
