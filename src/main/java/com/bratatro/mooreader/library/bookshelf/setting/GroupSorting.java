/*
 * Lists group sort orders with their own numbering, so TITLE is 4 here but 8 in BookshelfSorting.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum GroupSorting {
    LAST_MODIFIED(0),
    RECENT_READING(1),
    NEWEST_BOOK(2),
    LATEST_PUBLISH_TIME(3),
    TITLE(4);

    public final int code;

    GroupSorting(int code) {
        this.code = code;
    }
}
