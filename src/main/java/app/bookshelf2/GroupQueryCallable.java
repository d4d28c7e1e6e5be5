/*
 * Loads the book groups for the groups presenter when called, reading the presenter's settings and
 * category filter at call time. The default branch builds SQL from those and the session's user
 * id, reads the groups and the archived count of each, keeps groups by the archive filter, and,
 * when the setting's checked flag is set, drops groups whose books are all private.
 */
package app.bookshelf2;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.query.BookshelfQueries;
import app.book.model.BookViewState;
import app.db.BookDataStore;
import app.support.ReaderUtils;

import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;

import errors.ErrorReporter;
import logging.Logger2;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * id 0 delegates to the repository's queryInstallments. Any other id queries the local database and
 * returns a Pair of the filtered groups and the group count before filtering.
 */
public final class GroupQueryCallable implements Callable {
  public final int id;
  public final BratatroGroupsPresenter presenter;

  public GroupQueryCallable(final BratatroGroupsPresenter presenter, final int id) {
    this.id = id;
    this.presenter = presenter;
  }

  @Override
  public final Object call() {
    int id = this.id;
    BratatroGroupsPresenter presenter = this.presenter;
    switch (id) {
        case 0:
            return presenter.apiRepository.queryInstallments(presenter.bookshelfSettings, presenter.getCategoryFilter());
        default: {
            CategoryFilter filter = presenter.getCategoryFilter();
            BookshelfDao repository = presenter.apiRepository;
            BookshelfSetting setting = presenter.bookshelfSettings;
            BookDataStore store = repository.db;
            // tagName must be non-null. When it has text, both group queries add a LIKE
            // placeholder and searchArgs supplies its single value wrapped in %, so tag "abc"
            // becomes "%abc%" and matches names containing it; otherwise searchArgs is null and no
            // placeholder is added, keeping the two in step.
            boolean hasSearch = !setting.tagName.equals("");
            // the search text is bound as a query argument
            String[] searchArgs = hasSearch ? new String[]{"%" + setting.tagName + "%"} : null;
            // SMART_TIME is CREATED_AT when the position time is null or older, else
            // POSITION_UPDATED_AT. The inner select joins books to reading rows, the outer one
            // groups by subscription counting rows as BOOK_COUNT, and the left join adds name and
            // total while keeping groups without a subscription row.
            StringBuilder builder = new StringBuilder("SELECT D.*, USER_SUBSCRIPTIONS.SUBSCRIPTION_NAME as GROUP_NAME, USER_SUBSCRIPTIONS.TOTAL FROM  (SELECT * ,count(GROUP_ID) AS BOOK_COUNT FROM  (SELECT DISTINCT SUBSCRIPTION_ID as GROUP_ID, *, (CASE WHEN POSITION_UPDATED_AT IS NULL OR CREATED_AT > POSITION_UPDATED_AT THEN CREATED_AT ELSE POSITION_UPDATED_AT END)  AS SMART_TIME  FROM USER_BOOKS BookshelfTable, USER_READING ReadingTable  WHERE BookshelfTable.USER_ID = '");
            SessionManager session = repository.session;
            StringBuilder queryBuilder = builder.append(session.getUserId()).append("' ").append(BookshelfQueries.metadataClause(filter))
                    .append(" AND ReadingTable.BOOK_ID = BookshelfTable.BOOK_ID ")
                    .append(!hasSearch ? "" : " AND SUBSCRIPTION_NAME like ? ")
                    .append(" AND SUBSCRIPTION_ID NOT NULL )  GROUP BY GROUP_ID) D  LEFT OUTER JOIN USER_SUBSCRIPTIONS  ON D.GROUP_ID=USER_SUBSCRIPTIONS.SUBSCRIPTION_ID ");
            // Ordinals 1 to 4 sort by position time, item id, publication date and lower-cased
            // group name, nulls last for both dates, descending only when setting.offset is 0; any
            // other ordinal sorts by SMART_TIME then ITEM_ID, always descending. Ordinal 4 with
            // offset 0 appends ORDER BY lower(GROUP_NAME) DESC.
            int ordinal = setting.groupSorting.ordinal();
            String desc = " DESC ";
            String groupQuery = queryBuilder.append(ordinal != 1
                    ? ordinal != 2
                    ? ordinal != 3
                    ? ordinal != 4 ? " ORDER BY datetime(SMART_TIME) DESC, ITEM_ID DESC "
                    : " ORDER BY lower(GROUP_NAME) ".concat(setting.offset != 0 ? "" : desc)
                    : " ORDER BY BOOK_PUBLICATION_DATE IS NULL, BOOK_PUBLICATION_DATE "
                    .concat(setting.offset != 0 ? "" : desc) : " ORDER BY ITEM_ID ".concat(setting.offset != 0 ? "" : desc)
                    : " ORDER BY POSITION_UPDATED_AT IS NULL, datetime(POSITION_UPDATED_AT) "
                    .concat(setting.offset != 0 ? "" : desc)).toString();
            SQLiteOpenHelper helper = store.dbHelper;
            Cursor cursor = helper.getReadableDatabase().rawQuery(groupQuery, searchArgs);
            ArrayList<BookViewState> groups = BookshelfDao.parseGroups(cursor);
            cursor.close();
            // size is taken before any filtering: with 10 groups of which 4 are fully archived,
            // UNARCHIVED returns 6 groups paired with 10.
            int size = groups.size();
            // number of archived books per group
            HashMap<String, Integer> archivedCounts = new HashMap<>();
            // Same shape as the group query, without SMART_TIME and limited to ARCHIVE = 1 rows,
            // so BOOK_COUNT is each group's archived count; reusing searchArgs works because the
            // LIKE placeholder is added under the same condition.
            String archivedQuery = ErrorReporter.concat(new StringBuilder("SELECT D.*, USER_SUBSCRIPTIONS.SUBSCRIPTION_NAME as GROUP_NAME, USER_SUBSCRIPTIONS.TOTAL FROM  (SELECT * ,count(GROUP_ID) AS BOOK_COUNT FROM  (SELECT DISTINCT SUBSCRIPTION_ID as GROUP_ID, *  FROM USER_BOOKS BookshelfTable, USER_READING ReadingTable  WHERE BookshelfTable.USER_ID = '")
                    .append(session.getUserId()).append("' ").append(BookshelfQueries.metadataClause(filter))
                    .append(" AND ReadingTable.BOOK_ID = BookshelfTable.BOOK_ID "),
                    hasSearch ? " AND SUBSCRIPTION_NAME like ? " : "",
                    " AND SUBSCRIPTION_ID NOT NULL  AND ReadingTable.ARCHIVE = 1 )  GROUP BY GROUP_ID) D  LEFT OUTER JOIN USER_SUBSCRIPTIONS  ON D.GROUP_ID=USER_SUBSCRIPTIONS.SUBSCRIPTION_ID ");
            Cursor archivedCursor = helper.getReadableDatabase().rawQuery(archivedQuery, searchArgs);
            while (archivedCursor.moveToNext()) {
                archivedCounts.put(ReaderUtils.getStringColumn(archivedCursor, "GROUP_ID"), ReaderUtils.getIntColumn(archivedCursor, "BOOK_COUNT"));
            }
            archivedCursor.close();
            // a group counts as archived when all of its books are archived
            ArrayList<BookViewState> filtered = new ArrayList<>();
            // UNARCHIVED drops fully archived groups and any other filter keeps only them. A group
            // with no archived books has no entry, so it stays under UNARCHIVED and is dropped
            // otherwise; 3 books with 3 archived does the opposite.
            if (setting.archiveFilter == BookshelfArchiveFilter.UNARCHIVED) {
                for (BookViewState group : groups) {
                    if (archivedCounts.get(group.groupId) != null && group.bookCount == archivedCounts.get(group.groupId).intValue()) {
                        continue;
                    }
                    filtered.add(group);
                }
            } else {
                for (BookViewState group : groups) {
                    if (archivedCounts.get(group.groupId) != null && group.bookCount == archivedCounts.get(group.groupId).intValue()) {
                        filtered.add(group);
                    }
                }
            }
            Pair pair;
            if (!setting.checked) {
                pair = new Pair<>(filtered, size);
            } else {
                // leave out groups whose books are all private
                ArrayList<BookViewState> visible = new ArrayList<>();
                String privateQuery = "SELECT u.SUBSCRIPTION_ID, COUNT(u.BOOK_ID)  FROM USER_BOOKS AS u  LEFT JOIN USER_READING r ON u.USER_ID = r.USER_ID AND u.BOOK_ID = r.BOOK_ID  WHERE u.USER_ID = '"
                        + session.getUserId()
                        + "'  AND  r.PRIVATE = '1' AND u.SUBSCRIPTION_ID NOT NULL  GROUP BY u.SUBSCRIPTION_ID ";
                HashMap<String, Integer> privateCounts = new HashMap<>();
                // A failure here is only logged, leaving privateCounts with whatever was read;
                // groups without an entry are kept.
                try (Cursor privateCursor = helper.getReadableDatabase().rawQuery(privateQuery, null)) {
                    while (privateCursor.moveToNext()) {
                        privateCounts.put(privateCursor.getString(0), privateCursor.getInt(1));
                    }
                } catch (Exception e) {
                    e.toString();
                    Logger2.log();
                }
                for (BookViewState group : filtered) {
                    if (privateCounts.containsKey(group.groupId) && privateCounts.get(group.groupId).intValue() == group.bookCount) {
                        continue;
                    }
                    visible.add(group);
                }
                pair = new Pair<>(visible, size);
            }
            return pair;
        }
    }
  }
}
