/*
 * Reads the user's bookshelf from the local SQLite database and turns the rows into view models
 * for the shelf screens. Each query method builds its SQL from filter clauses supplied by
 * BookshelfQueries, binds the current user id from the session where the SQL filters by user, and
 * hands the cursor to one of the static parsers, which read it to its end. bindIdList turns a
 * comma-separated id string into "?" placeholders and appends the ids to the same argument list,
 * so arguments must be added in the order their placeholders appear in the SQL. queryInstallments
 * builds on the installment extras that queryBookshelf attaches, grouping books into one tile per
 * installment. updateRentalStatus is the only method that writes.
 */
package app.bookshelf.db;

import app.account.SessionManager;
import app.book.model.BookExtras;
import app.book.model.BookItemViewModel;
import app.book.model.BookViewState;
import app.book.model.TagItemViewModel;
import app.bookshelf.query.BookshelfQueries;
import app.borrow2.BorrowSortComparator;
import dao.BaseDao;
import app.db.BookDataStore;
import logging.Logger2;
import app.support.ReaderUtils;
import app.util.InvokeHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.bratatro.mooreader.Classes.MooBookGroup;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfExtensionFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentCollectedFilter;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentStateFilter;
import com.bratatro.mooreader.library.bookshelf.setting.TagSorting;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import com.bratatro.mooreader.ui.views.Component.MooBookView;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Every query runs on the readable database from the data store's helper, while the session
 * supplies the user id for per-user filters and the login state that decides cover file names.
 */
public final class BookshelfDao {

    public final BookDataStore db;
    public final SessionManager session;

    public BookshelfDao(BookDataStore db, SessionManager session) {
        this.db = db;
        this.session = session;
    }

    // ---------------------------------------------------------------------
    // Static Cursor parsers
    // ---------------------------------------------------------------------

    public static ArrayList parseGroups(Cursor c) {
        // Consumes the cursor from its current position to the end and returns one BookViewState
        // per row, copying the group's name, cover, layout, id and counts into it; the caller
        // still owns and closes the cursor.
        ArrayList out = new ArrayList();
        while (c.moveToNext()) {
            MooBookGroup g = new MooBookGroup();
            ReaderUtils.getStringColumn(c, "BOOK_ID");
            ReaderUtils.getStringColumn(c, "BOOK_AUTHOR");
            g.name     = ReaderUtils.getStringColumn(c, "GROUP_NAME");
            ReaderUtils.getStringColumn(c, "BOOK_PUBLISHER");
            ReaderUtils.getLongColumn(c, "FILE_SIZE");
            g.coverUrl = ReaderUtils.getStringColumn(c, "COVER_URL");
            ReaderUtils.getStringColumn(c, "PERMA_LINK_ID");
            ReaderUtils.getStringColumn(c, "PERMA_LINK_URL");
            // Only the integer 1 counts as fixed layout, so 0, any other value or a missing column
            // gives FLOWED below.
            g.isFixedLayout = ReaderUtils.getIntColumn(c, "IS_FIXED_LAYOUT") == 1;
            ReaderUtils.getStringColumn(c, "READING_ID");
            ReaderUtils.getStringColumn(c, "REMARK_TITLE");
            ReaderUtils.getStringColumn(c, "CLOSING_REMARK");
            ReaderUtils.getIntColumn(c, "DURATION");
            ReaderUtils.getStringColumn(c, "ENDED_AT");
            ReaderUtils.getStringColumn(c, "POSITION_UPDATED_AT");
            ReaderUtils.getFloatColumn(c, "PROGRESS");
            ReaderUtils.getStringColumn(c, "STARTED_AT");
            ReadingState.fromString(ReaderUtils.getStringColumn(c, "STATE"));
            ReaderUtils.getIntColumn(c, "RATING");

            g.groupId    = ReaderUtils.getStringColumn(c, "GROUP_ID");
            g.bookCount  = ReaderUtils.getIntColumn(c, "BOOK_COUNT");
            g.totalCount = ReaderUtils.getIntColumn(c, "TOTAL");

            // The list holds these view states, not the MooBookGroup objects, so any group field
            // not copied here is lost to callers.
            BookViewState vs = new BookViewState();
            vs.title      = g.name;
            vs.coverUrl   = g.coverUrl;
            vs.layout     = g.isFixedLayout ? MooBookView.LAYOUT.FIXED : MooBookView.LAYOUT.FLOWED;
            vs.groupId    = g.groupId;
            vs.bookCount  = g.bookCount;
            vs.totalCount = g.totalCount;
            out.add(vs);
        }
        return out;
    }

    /**
     * Reads every remaining row through BookshelfQueries.readBookItem and wraps each in a
     * BookItemViewModel; the cursor is left open for the caller to close.
     */
    public static ArrayList parseItems(Cursor c) {
        ArrayList out = new ArrayList();
        while (c.moveToNext()) {
            MooBookItem bi = BookshelfQueries.readBookItem(c);
            out.add(new BookItemViewModel(bi));
        }
        return out;
    }

    /**
     * Builds one TagItemViewModel per row of the grouped tag query in queryTags;
     * loanedOrArchivedItemIds holds the item ids whose cover slots are blanked, and it is
     * consulted for every tag that has books, so it must not be null.
     */
    public static ArrayList parseTags(Cursor c, HashSet loanedOrArchivedItemIds) {
        ArrayList out = new ArrayList();
        while (c.moveToNext()) {
            MooTag tag = new MooTag();
            tag.id = ReaderUtils.getStringColumn(c, "TAG_ID");
            tag.setName(ReaderUtils.getStringColumn(c, "NAME"));
            tag.setCount(ReaderUtils.getIntColumn(c, "_COUNT"));
            // _LIBRARY_ITEM_LIST is the group_concat of item ids from queryTags, so it is null for
            // a tag with no tagged books.
            tag.setBooks(ReaderUtils.getStringColumn(c, "_LIBRARY_ITEM_LIST"));

            TagItemViewModel vm = new TagItemViewModel();
            vm.isTag = true;
            vm.tagId = tag.id;
            vm.tagName = tag.getName();
            vm.count = tag.getCount();
            // A null item list leaves vm.books null, which also skips the cover blanking and
            // sorting further down.
            if (tag.getBooks() != null) {
                // The string is split on commas, so "a,b,c" becomes the three ids a, b and c in
                // the order SQLite concatenated them.
                String[] split = tag.getBooks().split(",");
                vm.books = new ArrayList();
                for (String s : split) {
                    vm.books.add(s);
                }
            }

            String coverList = ReaderUtils.getStringColumn(c, "COVER_LIST");
            ArrayList coverItems = new ArrayList();
            if (coverList != null && !coverList.equals("")) {
                // 如果多於 4 個則只取 4 個
                int index = -1;
                try {
                    // The loop looks for the fourth comma: for "u1,u2,u3,u4,u5" it stops on i == 3
                    // at the comma after u4 and the list is cut to "u1,u2,u3,u4"; with four or
                    // fewer covers indexOf returns -1 first and the whole string is kept.
                    for (int i = 0; i < 4; i++) {
                        index = coverList.toString().indexOf(",", index + 1);
                        if (index < 0 || i == 3)
                            break;
                    }
                    // index stays -1 only when fewer than four commas were found, so shorter lists
                    // are not cut.
                    if (index != -1)
                        coverList = coverList.substring(0, index);
                    coverItems = new ArrayList(Arrays.asList(coverList.split(",")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            vm.bookCovers = coverItems;
            // Covers are matched to books by position, cover i with books.get(i), which relies on
            // both group_concat lists in queryTags coming out in the same row order.
            if (vm.books != null) {
                // Hide covers of loaned or archived books
                for (int i = 0; i < vm.books.size(); i++) {
                    // The bounds check is needed because the cover list holds at most four entries
                    // while a tag can have many books; books past the fourth never blank anything.
                    if (i < vm.bookCovers.size()
                        && loanedOrArchivedItemIds.contains(vm.books.get(i))) {
                        vm.bookCovers.set(i, null);
                    }
                }
                // Sorting runs after the blanking and only for tags with books, so after this line
                // cover i can no longer be assumed to belong to book i.
                Collections.sort(vm.bookCovers, new BorrowSortComparator(11));
            }

            out.add(vm);
        }
        return out;
    }

    /**
     * Returns true when the book is in USER_BOOKS and has a USER_READING row with ARCHIVE=1; only
     * the row count is used, and rows for any user match.
     */
    public final boolean hasArchivedBook(String bookId) {
        String sql = "SELECT A.BOOK_ID, B.READING_ID FROM USER_BOOKS A, USER_READING B " +
                "WHERE A.BOOK_ID=? " +
                "and A.BOOK_ID=B.BOOK_ID and B.ARCHIVE=1 ";
        Logger2.debug();
        Cursor cursor = db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{bookId});
        boolean hasData = cursor.getCount() > 0;
        cursor.close();
        return hasData;
    }

    /**
     * Ownership means any USER_BOOKS row with this BOOK_ID exists; the query does not filter by
     * user.
     */
    public final boolean isBookOwned(String bookId) {
        String sql = "SELECT BOOK_ID FROM USER_BOOKS WHERE BOOK_ID=? ";
        Logger2.debug();
        Cursor cursor = db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{bookId});
        boolean hasData = cursor.getCount() > 0;
        cursor.close();
        return hasData;
    }

    /**
     * Picks a SQL statement by the shelf type's ordinal, counts the returned rows by rental status
     * and archive flag, and returns a Pair of the formatted summary text and the raw BookCounts;
     * any exception yields an empty string with zeroed counts.
     */
    public final Pair countBooks(BookshelfType type, BookItemViewModel$BookshelfItemType itemType, String collId, String itemIds) {
        Cursor c = null;
        try {
            BookCounts counts = new BookCounts();
            ArrayList<String> args = new ArrayList<>();
            String sql = "";
            // Cases match ordinal numbers, so reordering the BookshelfType constants changes which
            // query each shelf runs.
            switch (type.ordinal()) {
                case 0:
                    if (itemType == BookItemViewModel$BookshelfItemType.MAGAZINE) {
                        // String.valueOf turns a null collId into the text "null", which is bound
                        // as a string rather than SQL NULL.
                        args.add(String.valueOf(collId));
                        sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_READING B where " +
                                "A.SUBSCRIPTION_ID =? and A.BOOK_ID = B.BOOK_ID ";
                    } else if (itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT){
                        args.add(String.valueOf(collId));
                        sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_READING B where " +
                                "A.ITEM_ID in (select LIBRARYITEM_ID from USER_INSTALLMENT_BOOKS where INSTALLMENT_ID =?) and A.BOOK_ID = B.BOOK_ID " +
                                (itemIds == null?"":(" and ITEM_ID in (" + bindIdList(itemIds, args) + ")"));
                    } else {
                        // The general case counts non-audiobook books that belong to no
                        // subscription, optionally limited to the given item ids.
                        sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_READING B where " +
                                "A.PRODUCT_TYPE != 'audiobook' and A.SUBSCRIPTION_ID is null and A.BOOK_ID = B.BOOK_ID " +
                                (itemIds == null?"":(" and ITEM_ID in (" + bindIdList(itemIds, args) + ")"));
                    }
                    break;
                case 2:
                    // Counts every row of USER_FILES with no arguments and no user filter.
                    sql = "select * from USER_FILES";
                    break;
                case 5:
                    // The argument is added only for a non-null collId, because the untagged
                    // variant below has no placeholder; null means books without any tag.
                    if (collId != null) {
                        args.add(collId);
                    }
                    sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_READING B where " +
                            "A.ITEM_ID  " + (collId == null ? " not in (select distinct LIBRARY_ITEM_ID from TAGGED_LIBRARY_ITEM) " : " in (select LIBRARY_ITEM_ID from TAGGED_LIBRARY_ITEM where TAG_ID =?) ") +
                            " and A.BOOK_ID = B.BOOK_ID ";
                    break;
                case 7:
                    args.add(String.valueOf(collId));
                    sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_READING B where " +
                            "A.SUBSCRIPTION_ID =? and A.BOOK_ID = B.BOOK_ID ";
                    break;
                case 8:
                    // Audiobooks join USER_PLAYBACK instead of USER_READING, so only audiobooks
                    // that have a playback row are counted.
                    sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_PLAYBACK B where " +
                            "A.PRODUCT_TYPE = 'audiobook' and A.BOOK_ID = B.BOOK_ID " ;
                    break;
                case 9:
                    args.add(String.valueOf(collId));
                    sql = "select A.BOOK_ID, A.RENTAL_STATUS, B.READING_ID, B.ARCHIVE from USER_BOOKS A, USER_READING B where " +
                            "A.ITEM_ID in (select LIBRARYITEM_ID from USER_INSTALLMENT_BOOKS where INSTALLMENT_ID =?) and A.BOOK_ID = B.BOOK_ID ";
                    break;
            }

            Logger2.debug();
            c = this.db.dbHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
            // Borrowed rows count only as borrowed; every other row counts as owned, and loaned
            // and archived are subsets of owned. For rows borrowed, loaned and archived, and plain
            // owned, the result is borrowed 1, owned 2, loaned 1, archived 1.
            while (c.moveToNext()) {
                if ("borrowed".equals(ReaderUtils.getStringColumn(c, "RENTAL_STATUS"))) {
                    counts.borrowed++;
                } else {
                    counts.owned++;
                    if ("loaned".equals(ReaderUtils.getStringColumn(c, "RENTAL_STATUS"))) {
                        counts.loaned++;
                    }
                    if (1 == ReaderUtils.getIntColumn(c, "ARCHIVE")) {
                        counts.archived++;
                    }
                }
            }
            // The counts are passed to formatCounts in the order borrowed, owned, archived,
            // loaned.
            return new Pair(InvokeHelper.formatCounts(counts.borrowed, counts.owned, counts.archived, counts.loaned), counts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached only when the query or the counting threw, after the cursor has been closed.
        return new Pair("", new BookCounts());
    }

    /**
     * Lists the user's audiobooks with their playback rows, applying progress, title, privacy,
     * review, due date, archive, source, family and category clauses; layout, TTS and installment
     * filters are not applied here, and skipFamily drops the family clause.
     */
    public final ArrayList queryAudiobooks(BookshelfSetting filterSettings, CategoryFilter categoryFilter, boolean skipFamily) {
        String sql = "SELECT DISTINCT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                " FROM (" + BookshelfQueries.shelfTableName(BookshelfType.BRATATRO) + " BookTable " +
                " LEFT JOIN USER_PLAYBACK ReadingTable " +
                "ON BookTable.USER_ID = ReadingTable.USER_ID" +
                " AND BookTable.BOOK_ID = ReadingTable.BOOK_ID" +
                " ) BookshelfTable, " +
                " BOOK_TO_CONTRIBUTORS JoinTable , " +
                "CONTRIBUTORS ContributorTable " +
                " WHERE BookshelfTable.USER_ID = ? " +
                "     " + BookshelfQueries.progressClause(filterSettings, "audiobook") +
                "     " + BookshelfQueries.titleSearchClause(filterSettings, true) +
                "     " + BookshelfQueries.privacyClause(filterSettings.privacyFilter, filterSettings.checked) +
                "     " + BookshelfQueries.reviewClause(filterSettings.reviewFilter) +
                "     " + BookshelfQueries.dueDateClause(filterSettings.duedateFilter, ReaderUtils.formatExpiryDate()) +
                "     " + BookshelfQueries.archiveClause(filterSettings.archiveFilter) +
                "     " + BookshelfQueries.sourceClause(filterSettings.mooBizSourceFilter) +
                "     " + (skipFamily ? "" : BookshelfQueries.familyClause(filterSettings.familyFilter)) +
                "     " + BookshelfQueries.categoryClause(categoryFilter) + "" +
                " AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID " +
                "AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID " +
                " AND PRODUCT_TYPE = 'audiobook' " +
                " ORDER BY " + BookshelfQueries.sortClause(filterSettings);
        
        Logger2.debug();
        // The user id is the only bound argument and fills the USER_ID placeholder in the WHERE
        // clause.
        Cursor cursor = db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(session.getUserId())});
        ArrayList libItems;
        try {
            // The finally block closes the cursor even when parsing throws, and the exception then
            // propagates to the caller.
            libItems = parseItems(cursor);
        } finally {
            cursor.close();
        }
        return libItems;
    }

    /**
     * Maps comma-separated book ids to their ITEM_IDs in USER_BOOKS order; a null string becomes
     * "in(null)", which matches no row, and the query is not limited to the current user.
     */
    public final ArrayList getItemIds(String bookIds) {
        ArrayList<String> args = new ArrayList<>();
        String sql = "select ITEM_ID from USER_BOOKS where BOOK_ID in(" + bindIdList(bookIds, args) + ")";
        Cursor cursor = db.dbHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        ArrayList itemIds = new ArrayList();
        while (cursor.moveToNext()) {
            itemIds.add(cursor.getString(0));
        }
        cursor.close();
        return itemIds;
    }

    /**
     * Lists non-audiobook books of one shelf with reading data and contributors, filtered by the
     * settings; itemType selects installment or magazine members by groupId, itemIds narrows to
     * given items, and withInstallments adds installment extras to each result.
     */
    public final ArrayList queryBookshelf(BookshelfType type, BookshelfSetting filterSettings, CategoryFilter categoryFilter, boolean skipFamily, boolean withInstallments, BookItemViewModel$BookshelfItemType itemType, String groupId, String itemIds) {
        ArrayList<String> args = new ArrayList<>();
        // Arguments follow the placeholder order of the SQL: user id, then the installment or
        // subscription id, then the item ids.
        args.add(String.valueOf(session.getUserId()));
        // Installment and magazine each contribute exactly one placeholder below (INSTALLMENT_ID=?
        // or SUBSCRIPTION_ID=?), so exactly one groupId is added for either.
        if (itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT || itemType == BookItemViewModel$BookshelfItemType.MAGAZINE) {
            args.add(String.valueOf(groupId));
        }
        // bindIdList runs before the SQL is built so its ids land after the group id in args,
        // matching the ITEM_ID IN list near the end of the statement.
        String itemIdMarks = itemIds != null ? bindIdList(itemIds, args) : "";
        // When the installment filter's ordinal is 1, books in any installment are excluded; books
        // of any other item type must have no subscription, and audiobooks are always excluded.
        String sql = "SELECT DISTINCT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                " FROM (" + BookshelfQueries.shelfTableName(type) + " BookTable " +
                " LEFT JOIN USER_READING ReadingTable " +
                "ON BookTable.USER_ID = ReadingTable.USER_ID" +
                " AND BookTable.BOOK_ID = ReadingTable.BOOK_ID" +
                " ) BookshelfTable, " +
                " BOOK_TO_CONTRIBUTORS JoinTable , " +
                "CONTRIBUTORS ContributorTable " +
                (itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT ? " , USER_INSTALLMENT_BOOKS InstallmentBookTable " : "") +
                " WHERE BookshelfTable.USER_ID = ? " +
                "     " + BookshelfQueries.progressClause(filterSettings, null) +
                "     " + BookshelfQueries.layoutClause(filterSettings.layoutFilter) +
                "     " + (filterSettings.installmentFilter.ordinal() == 1 ? " AND ITEM_ID NOT IN (SELECT LIBRARYITEM_ID FROM USER_INSTALLMENT_BOOKS)" : "") +
                "     " + BookshelfQueries.titleSearchClause(filterSettings, true) +
                "     " + BookshelfQueries.privacyClause(filterSettings.privacyFilter, filterSettings.checked) +
                "     " + BookshelfQueries.reviewClause(filterSettings.reviewFilter) +
                "     " + BookshelfQueries.dueDateClause(filterSettings.duedateFilter, ReaderUtils.formatExpiryDate()) +
                "     " + BookshelfQueries.archiveClause(filterSettings.archiveFilter) +
                "     " + BookshelfQueries.sourceClause(filterSettings.mooBizSourceFilter) +
                "     " + (skipFamily ? "" : BookshelfQueries.familyClause(filterSettings.familyFilter)) +
                "     " + BookshelfQueries.ttsClause(filterSettings.ttsFilter) +
                (categoryFilter == null ? "" : "     " + BookshelfQueries.categoryClause(categoryFilter)) +
                " AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID " +
                "AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID " +
                (itemType == BookItemViewModel$BookshelfItemType.INSTALLMENT ? " AND InstallmentBookTable.LIBRARYITEM_ID = ITEM_ID " + " AND INSTALLMENT_ID=?" : "") +
                (itemType == BookItemViewModel$BookshelfItemType.MAGAZINE ? " AND SUBSCRIPTION_ID=?" : " AND SUBSCRIPTION_ID IS NULL ") +
                " AND (PRODUCT_TYPE != 'audiobook') " +
                (itemIds != null ? " AND BookshelfTable.ITEM_ID in (" + itemIdMarks + ") " : "") +
                " ORDER BY " + BookshelfQueries.sortClause(filterSettings);
        
        Logger2.debug();
        ArrayList list = new ArrayList();
        // A failing query is logged and leaves the list empty rather than propagating.
        try (Cursor cursor = db.dbHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            list = parseItems(cursor);
        } catch (Exception e) {
            Logger2.error();
        }

        list.size();
        Logger2.debug();
        // The installment pass maps item id to view model, then attaches a BookExtras to each
        // listed book found in USER_INSTALLMENT_BOOKS; with duplicate item ids only the last model
        // in the list keeps its map entry and receives extras.
        if (withInstallments && !list.isEmpty()) {
            HashMap hashMap = new HashMap();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                BookItemViewModel bookItemViewModel = (BookItemViewModel) it.next();
                hashMap.put(bookItemViewModel.bookItem.itemId, bookItemViewModel);
            }
            Logger2.debug();
            // Subquery C counts how many library items each installment has in
            // USER_INSTALLMENT_BOOKS, which becomes OWNED; TOTAL and IS_FINALE come from
            // USER_INSTALLMENTS.
            String installmentSql = "select B.LIBRARYITEM_ID, A.INSTALLMENT_ID, A.INSTALLMENT_TITLE, A.TOTAL , C.OWNED, A.IS_FINALE from USER_INSTALLMENTS A, USER_INSTALLMENT_BOOKS B, " +
                    "(select INSTALLMENT_ID, count(INSTALLMENT_ID) as OWNED from USER_INSTALLMENT_BOOKS group by INSTALLMENT_ID) C " +
                    " where A.INSTALLMENT_ID=B.INSTALLMENT_ID and A.INSTALLMENT_ID=C.INSTALLMENT_ID";
            try (Cursor rawQuery = this.db.dbHelper.getReadableDatabase().rawQuery(installmentSql, null)) {
                while (rawQuery.moveToNext()) {
                    String libraryItemId = ReaderUtils.getStringColumn(rawQuery, "LIBRARYITEM_ID");
                    // Rows for items not on this shelf are skipped; a book listed under several
                    // installments ends up with the extras of the last row read.
                    if (hashMap.containsKey(libraryItemId)) {
                        BookItemViewModel bookItemViewModel2 = (BookItemViewModel) hashMap.get(libraryItemId);
                        Objects.requireNonNull(bookItemViewModel2);
                        String installmentId = ReaderUtils.getStringColumn(rawQuery, "INSTALLMENT_ID");
                        String installmentTitle = ReaderUtils.getStringColumn(rawQuery, "INSTALLMENT_TITLE");
                        int total = ReaderUtils.getIntColumn(rawQuery, "TOTAL");
                        int owned = ReaderUtils.getIntColumn(rawQuery, "OWNED");
                        boolean z = ReaderUtils.getIntColumn(rawQuery, "IS_FINALE") == 1;
                        // Field mapping that queryInstallments depends on: payload is the
                        // installment id, extra the title, position the TOTAL, length the OWNED
                        // count, and selected whether IS_FINALE equals 1.
                        BookExtras bookExtras = new BookExtras();
                        bookExtras.payload = installmentId;
                        bookExtras.extra = installmentTitle;
                        bookExtras.position = total;
                        bookExtras.length = owned;
                        bookExtras.selected = z;
                        bookItemViewModel2.extras = bookExtras;
                    }
                }
            } catch (Exception e2) {
                e2.toString();
                Logger2.debug();
            }
            return list;
        }
        return list;
    }

    /**
     * Lists documents of the document shelf with reading data, filtered by layout, title search
     * and the selected file extensions; unlike the book queries it uses no DISTINCT and no
     * contributor join.
     */
    public final ArrayList queryDocuments(BookshelfSetting bookshelfSetting) {
        String sql = "SELECT " + TextUtils.join(", ", BookshelfQueries.EXTENDED_PROJECTION) +
                " FROM " + BookshelfQueries.shelfTableName(BookshelfType.DOCUMENT) + " BookshelfTable "
                 +
                " LEFT JOIN USER_READING ReadingTable " +
                "ON BookshelfTable.USER_ID = ReadingTable.USER_ID" +
                " AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID" +
                " " +
                " WHERE BookshelfTable.USER_ID = ? " +
                "     " + BookshelfQueries.layoutClause(bookshelfSetting.layoutFilter) +
                "     " + BookshelfQueries.titleSearchClause(bookshelfSetting, false) + "     ";

        String tempSql = "";
        // extName is indexed by the same i as BookshelfExtensionFilter.values(), so the enum order
        // must match this array, and a sixth constant would throw ArrayIndexOutOfBoundsException.
        String[] extName = new String[]{"epub", "pdf", "txt", "docx", "url"};
        for (int i = 0; i < BookshelfExtensionFilter.values().length; i++) {
            BookshelfExtensionFilter fileFormatTypeFilter = BookshelfExtensionFilter.values()[i];
            // Selecting the first and third filters produces " AND ( lower(EXTENSION)='epub'  OR
            // lower(EXTENSION)='txt' )"; selecting none adds no extension condition, so all
            // documents are listed.
            if (bookshelfSetting.extensionSelection[fileFormatTypeFilter.ordinal()]) {
                if (tempSql.equals("")) {
                    tempSql += " lower(EXTENSION)='" + extName[i] + "' ";
                } else {
                    tempSql += " OR lower(EXTENSION)='" + extName[i] + "' ";
                }
            }
        }
        
        if (!tempSql.equals("")) {
            tempSql = " AND (" + tempSql + ")";
        }

        Logger2.debug();
        sql += tempSql + " ORDER BY " + BookshelfQueries.sortClause(bookshelfSetting);
        Logger2.debug();
        
        // The finally block below closes the cursor whether or not parsing succeeds.
        Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(session.getUserId())});
        ArrayList libItems;
        try {
            libItems = parseItems(cursor);
        } finally {
            cursor.close();
        }
        return libItems;
    }

    /**
     * Counts the joined rows for one unlimited type id; with excludePrivate, a book with no
     * reading row has a NULL PRIVATE and still counts as public, and the count is not limited to
     * the current user.
     */
    public final int countUnlimitedBooks(String itemType, boolean excludePrivate) {
        String sql = "SELECT * FROM " +
                "(USER_UNLIMITED_BOOKS" +
                " A LEFT JOIN USER_READING B ON " +
                "A.BOOK_ID=B.BOOK_ID ) " +
                "WHERE A.UNLIMITED_TYPE_ID=?" +
                (excludePrivate ? " AND (PRIVATE = 0 OR PRIVATE IS NULL) " : "");
        Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{itemType});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the ITEM_ID of the first matching row for the current user and book, or null when
     * none exists.
     */
    public final String getUnlimitedItemId(String bookId) {
        String sql = "SELECT ITEM_ID FROM USER_UNLIMITED_BOOKS BookshelfTable " +
                " WHERE BookshelfTable.USER_ID = ? " +
                " AND BOOK_ID = ? ";
        Cursor cur = this.db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(session.getUserId()), bookId});
        String libItemId = null;
        if (cur.moveToFirst()) {
            libItemId = cur.getString(0);
        }
        cur.close();
        return libItemId;
    }

    /**
     * Groups the BRATATRO shelf into one tile per installment, applies the installment filters, and
     * returns the tiles with the total installment count.
     */
    public final Pair queryInstallments(BookshelfSetting filterSettings, CategoryFilter categoryFilter) {
        // Takes the non-subscription, non-audiobook books from queryBookshelf with installment
        // extras, so only books in some installment carry extras; books without extras are
        // skipped, and the first passing book of each installment id, in the shelf's sort order,
        // supplies the tile's cover and layout.
        ArrayList<BookItemViewModel> libItems = queryBookshelf(BookshelfType.BRATATRO, filterSettings, categoryFilter, false, true, null, null, null);
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        HashMap hashMap = new HashMap();
        InstallmentStateFilter installmentStateFilter = filterSettings.installmentStateFilter;
        InstallmentCollectedFilter installmentCollectedFilter = filterSettings.installmentCollectedFilter;
        String keyword = filterSettings.tagName;
        Iterator it = libItems.iterator();
        while (it.hasNext()) {
            BookItemViewModel bookItemViewModel = (BookItemViewModel) it.next();
            BookExtras bookExtras = bookItemViewModel.extras;
            if (bookExtras != null && !hashSet.contains((String) bookExtras.payload)) {
                // keyword comes from the setting's tagName; an empty string accepts every
                // installment, otherwise the title must contain it as a case-sensitive substring.
                if (keyword.equals("") || ((String) bookItemViewModel.extras.extra).contains(keyword)) {
                    // FINISHED keeps only installments whose OWNED count (length) equals TOTAL
                    // (position): 5 owned of 5 passes, 3 of 5 is skipped.
                    if (installmentCollectedFilter == InstallmentCollectedFilter.FINISHED) {
                        BookExtras bookExtras2 = bookItemViewModel.extras;
                        int total = bookExtras2.length;
                        int owned = bookExtras2.position;
                        if (total != owned) {
                            continue;
                        }
                    }
                    // ONGOING is the reverse, skipping installments whose owned count equals the
                    // total, so 3 of 5 passes.
                    if (installmentCollectedFilter == InstallmentCollectedFilter.ONGOING) {
                        BookExtras bookExtras3 = bookItemViewModel.extras;
                        if (bookExtras3.length == bookExtras3.position) {
                            continue;
                        }
                    }
                    // The state filter reads IS_FINALE through selected: FINISHED requires a
                    // finale, ONGOING requires none, and any other value passes both.
                    if ((installmentStateFilter != InstallmentStateFilter.FINISHED || bookItemViewModel.extras.selected) && (installmentStateFilter != InstallmentStateFilter.ONGOING || !bookItemViewModel.extras.selected)) {
                        // Recording the id only here means a book rejected by a filter does not
                        // block later books of the same installment, though they carry the same
                        // extras and fail the same checks.
                        hashSet.add((String) bookItemViewModel.extras.payload);
                        hashMap.put((String) bookItemViewModel.extras.payload, bookItemViewModel);
                        BookViewState bookViewState = new BookViewState();
                        BookExtras bookExtras4 = bookItemViewModel.extras;
                        bookViewState.title = (String) bookExtras4.extra;
                        bookViewState.coverUrl = bookItemViewModel.coverUrl;
                        long j = bookItemViewModel.bookItem.lastOpenedTime;
                        MooBookView.LAYOUT layout = bookItemViewModel.layout;
                        bookViewState.layout = layout;
                        bookViewState.groupId = (String) bookExtras4.payload;
                        // bookCount on the tile is the OWNED count and totalCount, set below from
                        // the group, is the installment's TOTAL.
                        bookViewState.bookCount = bookExtras4.length;
                        MooBookGroup g = new MooBookGroup();
                        g.name = (String) bookItemViewModel.extras.extra;
                        g.coverUrl = bookItemViewModel.coverUrl;
                        g.isFixedLayout = layout == MooBookView.LAYOUT.FIXED;
                        BookExtras bookExtras5 = bookItemViewModel.extras;
                        g.groupId = (String) bookExtras5.payload;
                        g.bookCount = bookExtras5.length;
                        g.totalCount = bookExtras5.position;
                        bookViewState.totalCount = g.totalCount;
                        arrayList.add(bookViewState);
                    }
                }
            }
        }
        // With the archived filter, only installments whose books are all archived remain: an
        // installment with bookCount 3 is kept when 3 of its items are archived, dropped at 2, and
        // dropped when none are, because it then has no map entry.
        if (filterSettings.archiveFilter == BookshelfArchiveFilter.ARCHIVED) {
            ArrayList arrayList2 = new ArrayList();
            HashMap hashMap2 = new HashMap();
            Cursor query = this.db.dbHelper.getReadableDatabase().rawQuery("select INSTALLMENT_ID as GROUP_ID, count(INSTALLMENT_ID) as BOOK_COUNT from USER_INSTALLMENT_BOOKS where LIBRARYITEM_ID in (select A.ITEM_ID from USER_BOOKS A, USER_READING B where A.BOOK_ID=B.BOOK_ID and B.ARCHIVE=1) group by GROUP_ID", null);
            while (query.moveToNext()) {
                hashMap2.put(ReaderUtils.getStringColumn(query, "GROUP_ID"), Integer.valueOf(ReaderUtils.getIntColumn(query, "BOOK_COUNT")));
            }
            query.close();
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                BookViewState bookViewState2 = (BookViewState) it2.next();
                if (hashMap2.get(bookViewState2.groupId) != null && bookViewState2.bookCount == ((Integer) hashMap2.get(bookViewState2.groupId)).intValue()) {
                    arrayList2.add(bookViewState2);
                }
            }
            arrayList = arrayList2;
        }
        // The second value counts distinct installment ids in USER_INSTALLMENTS regardless of any
        // filter above.
        Cursor rawQuery = this.db.dbHelper.getReadableDatabase().rawQuery("select distinct(INSTALLMENT_ID) from USER_INSTALLMENTS", null);
        Integer valueOf = Integer.valueOf(rawQuery.getCount());
        rawQuery.close();
        return new Pair((List) arrayList, (Integer) valueOf);
    }

    /**
     * Returns the first ITEM_ID for the book or null; query errors propagate, and
     * try-with-resources closes the cursor either way.
     */
    public final String getItemIdForBook(String bookId) {
        String sql = "select ITEM_ID from USER_BOOKS where BOOK_ID = ?";
        String libItemId = null;
        try (Cursor cur = this.db.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{bookId})) {
            if (cur.moveToFirst()) {
                libItemId = cur.getString(0);
            }
        }
        return libItemId;
    }

    /**
     * Lists books of the main shelf whose items are in the given comma-separated ids, with the
     * same filters as queryBookshelf except that the family clause is always applied;
     * withInstallments joins installment data, and limitResults caps the list at 20 rows.
     */
    public final ArrayList queryBookshelfItems(BookshelfSetting filterSettings, String itemIds, boolean limitResults, CategoryFilter categoryFilter, boolean withInstallments) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(session.getUserId()));
        // The item ids fill the ITEM_ID IN list right after the user id; a null itemIds produces
        // IN (null), so nothing is returned.
        String itemIdMarks = bindIdList(itemIds, args);
        String sql = "SELECT DISTINCT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                " FROM (" + BookshelfQueries.shelfTableName(BookshelfType.BRATATRO) + " BookTable " +
                " LEFT JOIN USER_READING ReadingTable " +
                "ON BookTable.USER_ID = ReadingTable.USER_ID" +
                " AND BookTable.BOOK_ID = ReadingTable.BOOK_ID" +
                " ) BookshelfTable, " +
                " BOOK_TO_CONTRIBUTORS JoinTable , " +
                "CONTRIBUTORS ContributorTable " +
                " WHERE BookshelfTable.USER_ID = ? " +
                "     " + BookshelfQueries.progressClause(filterSettings, null) +
                "     " + BookshelfQueries.layoutClause(filterSettings.layoutFilter) +
                "     " + (filterSettings.installmentFilter.ordinal() == 1 ? " AND ITEM_ID NOT IN (SELECT LIBRARYITEM_ID FROM USER_INSTALLMENT_BOOKS)" : "") +
                "     " + BookshelfQueries.titleSearchClause(filterSettings, true) +
                "     " + BookshelfQueries.privacyClause(filterSettings.privacyFilter, filterSettings.checked) +
                "     " + BookshelfQueries.reviewClause(filterSettings.reviewFilter) +
                "     " + BookshelfQueries.dueDateClause(filterSettings.duedateFilter, ReaderUtils.formatExpiryDate()) +
                "     " + BookshelfQueries.archiveClause(filterSettings.archiveFilter) +
                "     " + BookshelfQueries.sourceClause(filterSettings.mooBizSourceFilter) +
                "     " + BookshelfQueries.familyClause(filterSettings.familyFilter) +
                "     " + BookshelfQueries.ttsClause(filterSettings.ttsFilter) +
                (categoryFilter == null ? "" : "     " + BookshelfQueries.categoryClause(categoryFilter)) +
                " AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID " +
                "AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID " +
                " AND ITEM_ID IN (" + itemIdMarks + ") ";
        // The wrapper joins each item to its installment row (D) and to how many of the given
        // items each installment holds (F); the ids are bound a second time, so "a,b,c" yields
        // args user, a, b, c, a, b, c.
        if (withInstallments) {
            sql = "select * from ((" + sql + " ) C  left join (select B.LIBRARYITEM_ID, A.INSTALLMENT_ID, A.INSTALLMENT_TITLE, A.TOTAL from USER_INSTALLMENTS A, USER_INSTALLMENT_BOOKS B where A.INSTALLMENT_ID=B.INSTALLMENT_ID) D  on C.ITEM_ID=D.LIBRARYITEM_ID) E  left join (select INSTALLMENT_ID, count(LIBRARYITEM_ID) as OWNED_COUNT from USER_INSTALLMENT_BOOKS where LIBRARYITEM_ID IN (" + bindIdList(itemIds, args) + ") group by INSTALLMENT_ID) F on E.INSTALLMENT_ID = F.INSTALLMENT_ID";
        }
        // ORDER BY and LIMIT are appended after the optional wrap so they apply to the outermost
        // query.
        sql += " ORDER BY " + BookshelfQueries.sortClause(filterSettings);
        if (limitResults) sql += " LIMIT 20 ";
        Logger2.debug();
        // Any query or parse failure is logged and yields an empty list; the cursor is closed by
        // try-with-resources.
        try (Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            return parseItems(cursor);
        } catch (Exception e) {
            Logger2.error();
            return new ArrayList();
        }
    }

    /**
     * Loads one book of the current user from the given table joined to its USER_PLAYBACK row;
     * tableName is placed into the SQL as is, and no match or an error returns null.
     */
    public final BookItemViewModel getBookItem(String tableName, String bookId) {
        String sql2 = "SELECT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                " FROM " + tableName + " BookshelfTable " +
                " LEFT JOIN USER_PLAYBACK ReadingTable " +
                "ON BookshelfTable.USER_ID = ReadingTable.USER_ID" +
                " AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID" +
                " " +
                " WHERE BookshelfTable.USER_ID = ? " +
                "     AND BookshelfTable.BOOK_ID = ?";
        try (Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql2, new String[]{String.valueOf(session.getUserId()), bookId})) {
            if (cursor.moveToNext()) {
                MooBookItem bookItem = BookshelfQueries.readBookItem(cursor);
                return new BookItemViewModel(bookItem);
            }
        } catch (Exception e) {
            Logger2.error();
        }
        return null;
    }

    /**
     * Loads a book by BOOK_ID from a table chosen by the book type's ordinal: 4 uses USER_FILES, 2
     * the item-links table with the unlimited projection, 3 the downloads table with the extended
     * projection, and anything else the library items table.
     */
    public final MooBookItem loadBookItem(String itemid, ReaderActivity.BookType bookType) {
        String str;
        switch (bookType.ordinal()) {
            case 4:
                str = "select * from USER_FILES where BOOK_ID = ?";
                break;
            case 2:
                // These queries inner join USER_READING, so a book without a reading row returns
                // null here, unlike the LEFT JOIN queries elsewhere.
                str = "SELECT " + TextUtils.join(", ", BookshelfQueries.UNLIMITED_PROJECTION) +
                        "  FROM " + (String) this.db.itemLinks.tableName + " BookshelfTable , USER_READING ReadingTable " +
                        "WHERE " +
                        "BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID" +
                        " " +
                        " AND BookshelfTable.BOOK_ID = ?";
                break;
            case 3:
                str = "SELECT " + TextUtils.join(", ", BookshelfQueries.EXTENDED_PROJECTION) +
                        "  FROM " + (String) this.db.downloads.tableName + " BookshelfTable , USER_READING ReadingTable " +
                        "WHERE " +
                        "BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID" +
                        " " +
                        " AND BookshelfTable.BOOK_ID = ?";
                break;
            default:
                str = "SELECT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                        "  FROM " + (String) this.db.libraryItems.tableName + " BookshelfTable , USER_READING ReadingTable " +
                        "WHERE " +
                        "BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID" +
                        " " +
                        " AND BookshelfTable.BOOK_ID = ?";
                break;
        }
        Logger2.debug();
        MooBookItem bookItem = null;
        Cursor c = this.db.dbHelper.getReadableDatabase().rawQuery(str, new String[]{itemid});
        if (c.moveToNext()) {
            bookItem = BookshelfQueries.readBookItem(c);
            // The cover name depends on login state: for id 42, coverDir/cover_42.jpg when logged
            // in and coverDir/42.jpg otherwise; the file path is booksDir/42 in both cases.
            if (this.session.isLoggedIn()) {
                bookItem.localCoverPath = SessionManager.coverDir +"/cover_"+ itemid +".jpg";
            } else {
                bookItem.localCoverPath = SessionManager.coverDir +"/"+ itemid +".jpg";
            }
            bookItem.localFilePath = SessionManager.booksDir + "/" + itemid;
        }
        c.close();
        return bookItem;
    }

    /**
     * Same lookup as getBookItem but joined to USER_READING, returning the first row's item, or
     * null when there is none or the query fails.
     */
    public final BookItemViewModel findBookItem(String tableName, String bookId) {
        String sql2 = "SELECT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                " FROM " + tableName + " BookshelfTable " +
                " LEFT JOIN USER_READING ReadingTable " +
                "ON BookshelfTable.USER_ID = ReadingTable.USER_ID" +
                " AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID" +
                " " +
                " WHERE BookshelfTable.USER_ID = ? " +
                "     AND BookshelfTable.BOOK_ID = ?";
        try (Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql2, new String[]{String.valueOf(session.getUserId()), bookId})) {
            if (cursor.moveToFirst()) {
                MooBookItem bi = BookshelfQueries.readBookItem(cursor);
                return new BookItemViewModel(bi);
            }
        } catch (Exception e) {
            Logger2.error();
        }
        return null;
    }

    /**
     * Lists every tag with its item count, comma-joined item ids and comma-joined cover URLs,
     * optionally filtered by name and private items, then ordered by the tag sorting setting;
     * covers of archived, loaned or private items are blanked in parseTags.
     */
    public final ArrayList queryTags(BookshelfSetting filterSettings, String searchText) {
        String tagOrder = " order by ";
        // The left join keeps tags with no tagged books; count(ITEM_ID) ignores the NULL rows, so
        // such tags report 0 and have a null item list.
        String sql = "SELECT * " +
                " , group_concat(ITEM_ID) AS _LIBRARY_ITEM_LIST" +
                " , group_concat(COVER_URL) AS COVER_LIST" +
                " " +
                " , count(ITEM_ID) AS _COUNT" +
                " " +
                "FROM " +
                "(select * from (USER_TAGS A left join (select B.TAG_ID as _TAG_ID, C.*, D.ARCHIVE, D.POSITION_UPDATED_AT, D.CREATED_AT from TAGGED_LIBRARY_ITEM B, USER_BOOKS C, USER_READING D where " +
                "B.LIBRARY_ITEM_ID=C.ITEM_ID and " +
                "C.BOOK_ID=D.BOOK_ID" +
                (filterSettings != null && filterSettings.checked ? " AND PRIVATE = 0 " : "") +
                ") _A on  A.TAG_ID=_A._TAG_ID) " +
                (searchText.isEmpty() ? " " : " WHERE " + TextUtils.join(" AND ", new ArrayList() {{
                    // Each whitespace-separated term must appear in NAME: "sci fi" becomes (NAME
                    // LIKE '%sci%') AND (NAME LIKE '%fi%'), with single quotes doubled; leading
                    // whitespace adds an empty term whose '%%' matches any non-null name.
                    for (String sp : searchText.split("\\s+")){
                        add(" (NAME LIKE '%" + sp.replace("'", "''") + "%' )");
                    }
                }})) +
                " order by " +
                "(CASE WHEN POSITION_UPDATED_AT IS NULL OR CREATED_AT > POSITION_UPDATED_AT THEN CREATED_AT ELSE POSITION_UPDATED_AT END) desc " +
                " ) " +
                "GROUP BY TAG_ID ";
        // BOOK_COUNT sorts by the item count, TAG_TIME by TAG_ID, and any other value by the
        // lowercase name.
        if (filterSettings.tagSorting == TagSorting.BOOK_COUNT) {
            tagOrder += " _count ";
        } else if (filterSettings.tagSorting == TagSorting.TAG_TIME) {
            tagOrder += " TAG_ID ";
        } else {
            tagOrder += " LOWER(NAME) ";
        }
        // An offset of 0 sorts descending; any other offset keeps SQLite's default ascending
        // order.
        if (filterSettings.offset == 0) {
            sql += tagOrder + " desc ";
        } else {
            sql += tagOrder;
        }
        // Collects item ids of tagged books that are archived or loaned, or also private when
        // checked; this set tells parseTags which cover slots to blank.
        String statusSql = "select ITEM_ID from USER_BOOKS A, USER_READING B, TAGGED_LIBRARY_ITEM C where A.BOOK_ID=B.BOOK_ID and A.ITEM_ID=C.LIBRARY_ITEM_ID and " +
                "(B.ARCHIVE='1' or A.RENTAL_STATUS = 'loaned' " +
                (filterSettings.checked ? " or PRIVATE = 1 " : "") +
                ")";
        // Both cursors are closed by try-with-resources, and any failure is logged and returns an
        // empty list.
        try (Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql, null);
             Cursor statusCursor = this.db.dbHelper.getReadableDatabase().rawQuery(statusSql, null)) {
            HashSet arrayList = new HashSet();
            while (statusCursor.moveToNext()) {
                arrayList.add(ReaderUtils.getStringColumn(statusCursor, "ITEM_ID"));
            }
            return parseTags(cursor, arrayList);
        } catch (Exception e) {
            Logger2.error();
            return new ArrayList();
        }
    }

    /**
     * Lists books matching the keyword, newest SMART_TIME first, without user or shelf filters;
     * ARCHIVE = 0 also drops books with no reading row, because the left join leaves ARCHIVE NULL
     * and NULL = 0 is not true.
     */
    public final ArrayList queryRecentBooks(String keyword) {
        String sql = " SELECT " + TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION) +
                " FROM USER_BOOKS BookshelfTable  LEFT JOIN USER_READING ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID " +
                " where " + BookshelfQueries.keywordClause(keyword) +
                " AND ARCHIVE = 0 " + "";
        
        String sql2 = sql + " AND PRODUCT_TYPE != 'audiobook' " +
                " ORDER BY SMART_TIME DESC ";
        
        Cursor cursor = this.db.dbHelper.getReadableDatabase().rawQuery(sql2, null);
        ArrayList libItems;
        try {
            libItems = parseItems(cursor);
        } finally {
            cursor.close();
        }
        libItems.size();
        Logger2.debug();
        return libItems;
    }

    /**
     * Sets RENTAL_STATUS for one item of the store's user and returns the number of rows updated,
     * 0 when the item is not found.
     */
    public final int updateRentalStatus(String itemId, String status) {
        String[] whereArgs = new String[2];
        whereArgs[0] = itemId;
        BaseDao libraryItems = this.db.libraryItems;
        Logger2.debug();
        ContentValues values = new ContentValues();
        values.put("RENTAL_STATUS", status);
        SQLiteDatabase database = libraryItems.getDatabase();
        String tableName = (String) libraryItems.tableName;
        // The user id comes from the data store, not from the session, and fills the second
        // placeholder after ITEM_ID.
        whereArgs[1] = ((BookDataStore) libraryItems.store).userId;
        return database.update(tableName, values, "ITEM_ID =? AND USER_ID =? ", whereArgs);
    }

    /**
     * Turns a comma list into placeholders and appends each id to args in order: "'a', b
     * ,,'it''s'" gives "?,?,?" with args a, b and it's, since parts are trimmed, empty parts
     * skipped, and surrounding quotes stripped with doubled quotes undone; null gives the literal
     * "null" and adds no argument.
     */
    private static String bindIdList(String ids, List<String> args) {
        if (ids == null) {
            return "null";
        }
        StringBuilder marks = new StringBuilder();
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (id.length() >= 2 && id.charAt(0) == '\'' && id.charAt(id.length() - 1) == '\'') {
                id = id.substring(1, id.length() - 1).replace("''", "'");
            }
            if (marks.length() > 0) {
                marks.append(',');
            }
            marks.append('?');
            args.add(id);
        }
        return marks.toString();
    }

}
