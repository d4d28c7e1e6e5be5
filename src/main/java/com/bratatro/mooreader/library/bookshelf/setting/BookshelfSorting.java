/*
 * Lists the fourteen book sort orders, numbered 0 through 13 in declaration order. Codes are set
 * explicitly, so reordering the constants would not change them.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfSorting {
    LAST_MODIFIED(0),
    RECENT_READING(1),
    NEWEST_BOOK(2),
    LATEST_PUBLISH_TIME(3),
    LARGEST_FILE_SIZE(4),
    NEWEST_VOLUME(5),
    OLDEST_VOLUME(6),
    AUTHOR(7),
    TITLE(8),
    MY_RATING(9),
    DUEDATE(10),
    WORD_COUNT(11),
    PAGE_COUNT(12),
    TIME_LENGTH(13);

    public final int code;

    BookshelfSorting(int code) {
        this.code = code;
    }
}
