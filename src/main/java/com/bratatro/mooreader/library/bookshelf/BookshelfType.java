/*
 * Lists the bookshelf kinds, each with a fixed integer code equal to its declaration position,
 * from 0 to 11.
 */
package com.bratatro.mooreader.library.bookshelf;

public enum BookshelfType {
    BRATATRO     (0),
    DOCUMENT    (1),
    DEVICE_STORAGE  (2),
    SDCARD      (3),
    TAG         (4),
    TAGGEDBOOK  (5),
    UNLIMITEDS  (6),
    MAGAZINE    (7),
    AUDIOBOOK   (8),
    INSTALLMENT (9),
    MARATHON    (10),
    ASSIGNED    (11);

    public final int code;

    BookshelfType(int code) {
        this.code = code;
    }
}
