/*
 * Enumerates the TTS filter choices; ALL, code 0, is BookshelfSetting's default.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum  BookshelfTTSFilter {

    ALL(0),
    ALLOW(1),
    NOTALLOW(2);

    public final int code;

    BookshelfTTSFilter(int code) {
        this.code = code;
    }
}
