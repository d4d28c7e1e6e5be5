/*
 * Enumerates download-state display choices, codes 0 to 2, with ALL as default.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum DisplayOption {
    ALL(0),
    DOWNLOADED(1),
    NOT_DOWNLOADED(2);

    public final int code;

    DisplayOption(int code) {
        this.code = code;
    }
}
