/*
 * Holds one bookshelf's filter, sorting, style and search state as public mutable fields, each
 * starting at a default such as all progress states, LAST_MODIFIED sorting, GRID style and the
 * UNARCHIVED archive filter. It is Serializable, and every field here is an enum, String, boolean,
 * int or boolean array, all of which Java serializes without extra code.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

import java.io.Serializable;

public class BookshelfSetting implements Serializable {
    public BookshelfProgressFilter progressFilter = BookshelfProgressFilter.ALL;

    public BookshelfSorting sorting = BookshelfSorting.LAST_MODIFIED;

    public DisplayOption displayOption = DisplayOption.ALL;

    public BookshelfStyle style = BookshelfStyle.GRID;
    /**
     * Kept apart from style, so the current style can change while this one stays GRID.
     */
    public BookshelfStyle defaultStyle = BookshelfStyle.GRID;

    public GroupSorting groupSorting = GroupSorting.LAST_MODIFIED;

    public BookshelfLayoutFilter layoutFilter = BookshelfLayoutFilter.ALL;

    public BookshelfInstallmentFilter installmentFilter = BookshelfInstallmentFilter.SHOW;

    public BookshelfPrivacyFilter privacyFilter = BookshelfPrivacyFilter.ALL;

    public BookshelfReviewFilter reviewFilter = BookshelfReviewFilter.ALL;

    public BookshelfDuedateFilter duedateFilter = BookshelfDuedateFilter.ALL;

    public BookshelfArchiveFilter archiveFilter = BookshelfArchiveFilter.UNARCHIVED;

    public BookshelfMooBizSourceFilter mooBizSourceFilter = BookshelfMooBizSourceFilter.ALL;

    public BookshelfFamilyFilter familyFilter = BookshelfFamilyFilter.DEFAULT;

    public BookshelfTTSFilter ttsFilter = BookshelfTTSFilter.ALL;

    /**
     * Starts empty, not null.
     */
    public String keyword = "";

    public boolean checked = false;

    public TagSorting tagSorting = TagSorting.BOOK_COUNT;

    public InstallmentStateFilter installmentStateFilter = InstallmentStateFilter.ALL;

    public InstallmentCollectedFilter installmentCollectedFilter = InstallmentCollectedFilter.ALL;

    public String tagName = "";

    /**
     * The array reference is final but its elements stay writable; its length follows the enum's
     * constant count, so adding a constant grows it, and every flag starts false.
     */
    public final boolean[] progressFilterSelection = new boolean[BookshelfProgressFilter.values().length];

    /**
     * One flag per file-format constant, all false at first.
     */
    public final boolean[] extensionSelection = new boolean[BookshelfExtensionFilter.values().length];

    public int offset = 0;

    public BookshelfSetting() {
    }
}
