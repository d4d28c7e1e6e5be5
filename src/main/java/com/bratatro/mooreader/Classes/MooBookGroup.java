package com.bratatro.mooreader.Classes;

/**
 * One group tile of the bookshelf (an installment or a subscription), as BookshelfDao reads it
 * from a group row or builds it from a book's installment extras.
 */
public class MooBookGroup {
    public String groupId;
    public String name;
    public String coverUrl;
    public boolean isFixedLayout;
    /** Books of the group on the shelf. */
    public int bookCount;
    /** Books the group has in all. */
    public int totalCount;
}
