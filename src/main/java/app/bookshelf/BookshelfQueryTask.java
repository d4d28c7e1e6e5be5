/*
 * Runs one of twelve background jobs, picked by an integer kind, against the object passed as
 * target, so that a caller can submit the work as a Callable. call() casts target to the type that
 * kind expects and passes it to a private helper: kinds 0 to 10 each map to one helper, and any
 * other value goes to the group-content query. Several helpers build SQLite queries over local
 * bookshelf tables from the target's BookshelfSetting and turn the rows into items with
 * BookshelfDao.parseItems. Others delegate to a repository or service call, read a JSON file, or
 * set flags on list items. The helpers share no state beyond the two final fields set in the
 * constructor.
 */
package app.bookshelf;

import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import app.sync.AnnotationRepository;

import app.bookdetails.BookDetailsFragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.integrated.IntegratedBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentPresenter;
import com.bratatro.mooreader.library.bookshelf.online.readmoobooks.BratatroBooksPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.dashboard.MarathonPresenter;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.NotificationActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsBookshelfPresenter;
import app.book.model.BookItemViewModel;
import com.bratatro.mooservice.exception.MooBizException;
import com.bratatro.mooservice.model.v3.BratatroFeedback;

import errors.ErrorReporter;
import app.support.ReaderUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

import app.sync.PlaybackLogger;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.query.BookshelfQueries;
import app.db.BookDataStore;
import app.account.SessionManager;
import app.book.model.BookDetails;
import app.bookshelf5.BookshelfViewModel;
import logging.Logger2;
import files.FileUtils;

public final class BookshelfQueryTask implements Callable {
    /**
     * Picks the helper in call(): values 0 to 10 each select one helper, and any other value,
     * negative or above 10, falls through to the group-content query.
     */
    public final int kind;
    /**
     * Must be an instance of the type that kind expects, because call() casts it without a check
     * and a mismatch throws ClassCastException.
     */
    public final Object target;

    /**
     * Takes target first and kind second, which is the reverse of the order the fields are
     * declared in.
     */
    public BookshelfQueryTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws MooBizException, IOException, JSONException {
        // For example, kind 7 with a BookshelfViewModel target sets owned and pending flags on
        // that view model's page items and returns the same list.
        switch (kind) {
            case 0: return callBratatroBooksPresenter((BratatroBooksPresenter)target);
            case 1: return callMarathonPresenter((MarathonPresenter)target);
            case 2: return callPlaybackLogger((PlaybackLogger)target);
            case 3: return callAnnotationRepository((AnnotationRepository)target);
            case 4: return callReaderActivity((ReaderActivity)target);
            case 5: return callNotificationActivity((NotificationActivity)target);
            case 6: return callBookDetailsFragment((BookDetailsFragment)target);
            case 7: return callBookshelfViewModel((BookshelfViewModel)target);
            case 8: return callUnlimitedsBookshelfPresenter((UnlimitedsBookshelfPresenter)target);
            case 9: return callIntegratedBookshelfPresenter((IntegratedBookshelfPresenter)target);
            case 10: return callDocumentPresenter((DocumentPresenter)target);
            default: return callGroupContentPresenter((GroupContentPresenter)target);
        }
    }

    /**
     * Any bookshelf type whose ordinal is not 2 is delegated to apiRepository.queryBookshelf, with
     * the fold_installment preference defaulting to false. Ordinal 2 builds its own query over
     * USER_FILES.
     */
    private Object callBratatroBooksPresenter(BratatroBooksPresenter bratatroBooksPresenter) throws MooBizException, IOException, JSONException {
        CategoryFilter categoryFilter = bratatroBooksPresenter.getCategoryFilter();
        List itemList;
        if (bratatroBooksPresenter.bookshelfType.ordinal() != 2) {
            itemList = bratatroBooksPresenter.apiRepository.queryBookshelf(bratatroBooksPresenter.bookshelfType, bratatroBooksPresenter.bookshelfSettings, categoryFilter, false, ((SharedPreferences) bratatroBooksPresenter.preferenceStore.value).getBoolean("fold_installment", false), null, null, null);
        } else {
            // Query the local USER_FILES table directly and flag every item found
            BookshelfDao bookshelfDao = bratatroBooksPresenter.apiRepository;
            BookshelfSetting bookshelfSetting = bratatroBooksPresenter.bookshelfSettings;
            // SMART_TIME is the later of CREATED_AT and POSITION_UPDATED_AT, and falls back to
            // CREATED_AT when no position was saved. A file opened after it was added therefore
            // sorts by its last position time, and an unopened file sorts by its creation time.
            // The "where 1 = 1" lets every appended filter clause start with AND.
            StringBuilder builder = ErrorReporter.builderWith(ErrorReporter.builderWith("SELECT DISTINCT *,  (CASE WHEN POSITION_UPDATED_AT IS NULL OR CREATED_AT > POSITION_UPDATED_AT THEN CREATED_AT ELSE POSITION_UPDATED_AT END)  AS SMART_TIME  from USER_FILES where 1 = 1  "
                    .concat(BookshelfQueries.layoutClause(bookshelfSetting.layoutFilter)), " ").append(BookshelfQueries.titleSearchClause(bookshelfSetting, true)).toString(), " ORDER BY ");
            BookshelfSorting sorting = bookshelfSetting.sorting;
            // The offset field serves as the sort direction: 0 appends DESC, and any other value
            // leaves the column ascending.
            int sortOrder = bookshelfSetting.offset;
            int ordinal = sorting.ordinal();
            // Sorting ordinal 1 orders by last position, with rows that have none placed after the
            // rest (IS NULL yields 0 before 1). Ordinal 2 orders by CREATED_AT, 4 by FILE_SIZE, 7
            // by BOOK_AUTHOR and 8 by BOOK_TITLE. Any other ordinal uses SMART_TIME then ITEM_ID,
            // both descending whatever the offset. For example, ordinal 4 with offset 0 gives
            // "FILE_SIZE  DESC ".
            String sql = builder.append(ordinal != 1
                    ? ordinal != 2
                    ? ordinal != 4
                    ? ordinal != 7
                    ? ordinal != 8 ? "datetime(SMART_TIME) DESC, ITEM_ID DESC "
                    : "BOOK_TITLE ".concat(sortOrder == 0 ? " DESC " : "")
                    : "BOOK_AUTHOR ".concat(sortOrder == 0 ? " DESC " : "")
                    : "FILE_SIZE ".concat(sortOrder == 0 ? " DESC " : "")
                    : "CREATED_AT ".concat(sortOrder == 0 ? " DESC " : "")
                    : "POSITION_UPDATED_AT IS NULL, datetime(POSITION_UPDATED_AT) "
                    .concat(sortOrder == 0 ? " DESC " : "")).toString();
            Logger2.log();
            itemList = new ArrayList<>();
            // A failed query or parse is logged and leaves itemList as the empty list, so this
            // branch returns an empty list instead of throwing. The try-with-resources closes the
            // cursor either way.
            try (Cursor cursor = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(sql, null)) {
                itemList = BookshelfDao.parseItems(cursor);
            } catch (Exception e) {
                Logger2.logError();
            }
            // Every item returned by the USER_FILES branch has hidden set to TRUE on its bookItem.
            Iterator iterator = itemList.iterator();
            while (iterator.hasNext()) {
                BookItemViewModel bookshelfItem = (BookItemViewModel) iterator.next();
                bookshelfItem.bookItem.hidden = Boolean.TRUE;
            }
            itemList.size();
            Logger2.log();
        }
        return itemList;
    }

    private Object callMarathonPresenter(MarathonPresenter marathonPresenter) throws MooBizException, IOException, JSONException {
        // Passes the presenter's settings, current tag and category filter straight through, with
        // fold_installment read from preferences and defaulting to false.
        return marathonPresenter.apiRepository.queryBookshelfItems(marathonPresenter.bookshelfSettings, marathonPresenter.currentTag, false, marathonPresenter.getCategoryFilter(), ((SharedPreferences) marathonPresenter.settingStore.value).getBoolean("fold_installment", false));
    }

    private Object callPlaybackLogger(PlaybackLogger playbackLogger) throws MooBizException, IOException, JSONException {
        // Returns whatever checkPlayback returns, and its exceptions reach the caller unchanged.
        return playbackLogger.checkPlayback();
    }

    /**
     * Reads each PENDING_MISPRINT_FEEDBACK row and turns its FEEDBACK_CONTENT_JSON column into a
     * BratatroFeedback with Gson. Any exception, including a bad JSON row, ends the loop and is
     * logged. Rows parsed before the failure stay in the list, and the result is never null.
     */
    private Object callAnnotationRepository(AnnotationRepository annotationRepository) {
        BookDataStore database = annotationRepository.database;
        ArrayList<BratatroFeedback> feedbackList = new ArrayList<>();
        try (Cursor cursor = database.dbHelper.getReadableDatabase()
                .rawQuery("select * from PENDING_MISPRINT_FEEDBACK", null)) {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                feedbackList.add(gson.fromJson(ReaderUtils.getStringColumn(cursor, "FEEDBACK_CONTENT_JSON"),
                        BratatroFeedback.class));
            }
        } catch (Exception e) {
            e.toString();
            Logger2.log();
        }
        return feedbackList;
    }

    private Object callReaderActivity(ReaderActivity readerActivity) throws MooBizException, IOException, JSONException {
        // Looks for images_cfi.json inside the book's directory. A missing file yields null, while
        // read or JSON parse errors propagate as IOException or JSONException.
        File file = new File(readerActivity.bookItem.getBookDirectory(), "images_cfi.json");
        if (file.exists()) {
            return new JSONArray(FileUtils.readText(file, java.nio.charset.Charset.forName("UTF-8")));
        }
        return null;
    }

    private Object callNotificationActivity(NotificationActivity notificationActivity) throws MooBizException, IOException, JSONException {
        // Marks the activity's notifications read through the library service. Because failures
        // propagate as exceptions, true is returned only once that call completes.
        notificationActivity.dataSource.getLibraryService().markNotificationsRead(notificationActivity.notifications);
        return true;
    }

    private Object callBookDetailsFragment(BookDetailsFragment bookDetailsFragment) throws MooBizException, IOException, JSONException {
        // Fetches the library book for the fragment's bizId, and service exceptions reach the
        // caller.
        return bookDetailsFragment.reviewStore.getLibraryService().fetchLibraryBook(bookDetailsFragment.bizId);
    }

    private Object callBookshelfViewModel(BookshelfViewModel bookshelfViewModel) throws MooBizException, IOException, JSONException {
        // Changes the items of pageItems in place and returns that same list, not a copy.
        Iterator iterator = bookshelfViewModel.pageItems.iterator();
        while (iterator.hasNext()) {
            BookDetails book_item = (BookDetails) iterator.next();
            // isOwned comes from whether the repository holds the book locally, and isPending from
            // whether the session's items contain the book id.
            book_item.isOwned = bookshelfViewModel.repository.hasLocalBook(book_item.bookId);
            book_item.isPending = bookshelfViewModel.userSession.items.contains(book_item.bookId);
        }
        return bookshelfViewModel.pageItems;
    }

    private Object callUnlimitedsBookshelfPresenter(UnlimitedsBookshelfPresenter unlimitedsBookshelfPresenter) throws MooBizException, IOException, JSONException {
        BookshelfDao bookshelfDao = unlimitedsBookshelfPresenter.apiRepository;
        String unlimitedTypeId = unlimitedsBookshelfPresenter.sortTitle;
        String contentType = unlimitedsBookshelfPresenter.layoutName;
        String subscriptionId = unlimitedsBookshelfPresenter.sortValue;
        BookshelfSetting bookshelfSetting = unlimitedsBookshelfPresenter.bookshelfSettings;
        CategoryFilter defaultCategory = unlimitedsBookshelfPresenter.defaultCategory;
        // Current UTC time in the "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern. The query compares EXPIRE_AT
        // against this string, so rows with a null EXPIRE_AT or a greater value stay in the
        // result.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = format.format(new Date());
        String typeClause;
        // contentType must not be null, because a switch on a null String throws
        // NullPointerException. "book" keeps rows without a subscription plus the category
        // metadata clause. "magazine" binds SUBSCRIPTION_ID to a parameter. Any other type applies
        // only the metadata clause.
        switch (contentType) {
            case "book":
                typeClause = " and SUBSCRIPTION_ID is null " + BookshelfQueries.metadataClause(defaultCategory);
                break;
            case "magazine":
                typeClause = " and SUBSCRIPTION_ID=? ";
                break;
            default:
                typeClause = BookshelfQueries.metadataClause(defaultCategory);
                break;
        }
        // Bind arguments must follow the order of the ? placeholders: user id, then unlimited type
        // id, then the subscription id for magazines only.
        List<String> args = new ArrayList<>();
        StringBuilder builder = new StringBuilder("SELECT ");
        builder.append(TextUtils.join(", ", BookshelfQueries.UNLIMITED_PROJECTION));
        builder.append(" FROM USER_UNLIMITED_BOOKS BookshelfTable  LEFT JOIN ");
        // Audiobooks keep their progress in the playback table
        builder.append(contentType.equals("audiobook") ? "USER_PLAYBACK" : "USER_READING");
        builder.append(" ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID   WHERE BookshelfTable.USER_ID = ?");
        args.add(String.valueOf(bookshelfDao.session.getUserId()));
        builder.append("      ");
        builder.append(BookshelfQueries.progressClause(bookshelfSetting, contentType));
        builder.append("     ");
        builder.append(BookshelfQueries.layoutClause(bookshelfSetting.layoutFilter));
        builder.append("     ");
        builder.append(BookshelfQueries.titleSearchClause(bookshelfSetting, true));
        builder.append("     ");
        builder.append(BookshelfQueries.privacyClause(bookshelfSetting.privacyFilter, bookshelfSetting.checked));
        builder.append("     ");
        builder.append(BookshelfQueries.reviewClause(bookshelfSetting.reviewFilter));
        builder.append(" AND UNLIMITED_TYPE_ID=?");
        args.add(String.valueOf(unlimitedTypeId));
        builder.append("  AND (EXPIRE_AT is NULL or EXPIRE_AT > '");
        // Appends the closing quote of the expiry comparison, then the content-type clause, then
        // ORDER BY. This places a magazine's SUBSCRIPTION_ID placeholder after the
        // UNLIMITED_TYPE_ID one.
        ErrorReporter.appendSql(builder, timestamp, "') ", typeClause, " ORDER BY ");
        // Added after the type id argument so that it matches the third placeholder, which only
        // the magazine clause contains.
        if (contentType.equals("magazine")) {
            args.add(String.valueOf(subscriptionId));
        }
        String sql = builder.append(BookshelfQueries.legacySortClause(bookshelfSetting)).toString();
        Logger2.log();
        // This path has no catch, so query and parse errors reach the caller. The finally block
        // still closes the cursor.
        Cursor cursor = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        ArrayList itemList;
        try {
            itemList = BookshelfDao.parseItems(cursor);
        } finally {
            cursor.close();
        }
        return itemList;
    }

    private Object callIntegratedBookshelfPresenter(IntegratedBookshelfPresenter integratedBookshelfPresenter) throws MooBizException, IOException, JSONException {
        CategoryFilter categoryFilter = integratedBookshelfPresenter.getCategoryFilter();
        BookshelfType bookshelfType = integratedBookshelfPresenter.bookshelfType;
        List result;
        // Only ASSIGNED builds the union here. Every other type is delegated to queryBookshelf
        // with fold_installment off and no item type, source or tag.
        if (bookshelfType == BookshelfType.ASSIGNED) {
            // Union of reading items and audiobooks, each joined with its own progress table
            BookshelfDao bookshelfDao = integratedBookshelfPresenter.apiRepository;
            BookshelfSetting bookshelfSetting = integratedBookshelfPresenter.bookshelfSettings;
            String bookTable = BookshelfQueries.shelfTableName(bookshelfType);
            StringBuilder builder = new StringBuilder("select union_table.* from (SELECT DISTINCT ");
            String[] columns = BookshelfQueries.BOOK_PROJECTION;
            // The first half joins USER_READING and later keeps only rows whose PRODUCT_TYPE is
            // not audiobook.
            ErrorReporter.appendSql(builder, TextUtils.join(", ", columns), " FROM (", bookTable,
                    " BookTable  LEFT JOIN USER_READING ReadingTable ON BookTable.USER_ID = ReadingTable.USER_ID AND BookTable.BOOK_ID = ReadingTable.BOOK_ID ) BookshelfTable,  BOOK_TO_CONTRIBUTORS JoinTable , CONTRIBUTORS ContributorTable  WHERE BookshelfTable.USER_ID = '");
            SessionManager sessionManager = bookshelfDao.session;
            builder.append(sessionManager.getUserId());
            builder.append("'      ");
            builder.append(BookshelfQueries.progressClause(bookshelfSetting, null));
            builder.append("     ");
            builder.append(BookshelfQueries.layoutClause(bookshelfSetting.layoutFilter));
            builder.append("     ");
            // Installment filter ordinal 1 drops items listed in USER_INSTALLMENT_BOOKS. The
            // second half tests the same condition, so both halves filter alike.
            builder.append(bookshelfSetting.installmentFilter.ordinal() != 1 ? ""
                    : " AND ITEM_ID NOT IN (SELECT LIBRARYITEM_ID FROM USER_INSTALLMENT_BOOKS)");
            builder.append("     ");
            builder.append(BookshelfQueries.titleSearchClause(bookshelfSetting, true));
            builder.append("     ");
            builder.append(BookshelfQueries.privacyClause(bookshelfSetting.privacyFilter, bookshelfSetting.checked));
            builder.append("     ");
            builder.append(BookshelfQueries.dueDateClause(bookshelfSetting.duedateFilter, ReaderUtils.formatExpiryDate()));
            builder.append("     ");
            builder.append(BookshelfQueries.archiveClause(bookshelfSetting.archiveFilter));
            builder.append("     ");
            builder.append(BookshelfQueries.sourceClause(bookshelfSetting.mooBizSourceFilter));
            builder.append("     ");
            builder.append(BookshelfQueries.familyClause(bookshelfSetting.familyFilter));
            builder.append("     ");
            builder.append(BookshelfQueries.reviewClause(bookshelfSetting.reviewFilter));
            builder.append("     ");
            builder.append(BookshelfQueries.categoryClause(categoryFilter));
            // In SQLite, "IS NOT 'borrowed'" also keeps rows whose RENTAL_STATUS is NULL, whereas
            // "!=" would drop them.
            builder.append(" AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID  AND BookshelfTable.RENTAL_STATUS IS NOT 'borrowed'  AND (PRODUCT_TYPE != 'audiobook')   union SELECT DISTINCT ");
            ErrorReporter.appendSql(builder, TextUtils.join(", ", columns), " FROM (", bookTable,
                    " BookTable  LEFT JOIN USER_PLAYBACK ReadingTable ON BookTable.USER_ID = ReadingTable.USER_ID AND BookTable.BOOK_ID = ReadingTable.BOOK_ID ) BookshelfTable,  BOOK_TO_CONTRIBUTORS JoinTable , CONTRIBUTORS ContributorTable  WHERE BookshelfTable.USER_ID = '");
            // The second half repeats every filter but joins USER_PLAYBACK and keeps only
            // audiobooks. UNION removes duplicate rows, and the ORDER BY sorts the combined
            // union_table.
            String sql = builder.append(sessionManager.getUserId()).append("'      ").append(BookshelfQueries.progressClause(bookshelfSetting, null)).append("     ")
                    .append(BookshelfQueries.layoutClause(bookshelfSetting.layoutFilter)).append("     ")
                    .append(bookshelfSetting.installmentFilter.ordinal() == 1
                    ? " AND ITEM_ID NOT IN (SELECT LIBRARYITEM_ID FROM USER_INSTALLMENT_BOOKS)" : "")
                    .append("     ").append(BookshelfQueries.titleSearchClause(bookshelfSetting, true)).append("     ").append(BookshelfQueries.privacyClause(bookshelfSetting.privacyFilter, bookshelfSetting.checked))
                    .append("     ").append(BookshelfQueries.dueDateClause(bookshelfSetting.duedateFilter, ReaderUtils.formatExpiryDate())).append("     ").append(BookshelfQueries.archiveClause(bookshelfSetting.archiveFilter))
                    .append("     ").append(BookshelfQueries.sourceClause(bookshelfSetting.mooBizSourceFilter)).append("     ").append(BookshelfQueries.familyClause(bookshelfSetting.familyFilter))
                    .append("     ").append(BookshelfQueries.reviewClause(bookshelfSetting.reviewFilter)).append("     ").append(BookshelfQueries.categoryClause(categoryFilter))
                    .append(" AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID  AND BookshelfTable.RENTAL_STATUS IS NOT 'borrowed'  AND (PRODUCT_TYPE = 'audiobook') ) union_table  ORDER BY ")
                    .append(BookshelfQueries.sortClause(bookshelfSetting)).toString();
            Logger2.log();
            result = new ArrayList<>();
            // As in the USER_FILES branch, a failure is logged and the method returns an empty
            // list.
            try (Cursor cursor = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(sql, null)) {
                result = BookshelfDao.parseItems(cursor);
            } catch (Exception e) {
                Logger2.logError();
            }
            result.size();
            Logger2.log();
        } else {
            result = integratedBookshelfPresenter.apiRepository.queryBookshelf(bookshelfType, integratedBookshelfPresenter.bookshelfSettings, categoryFilter, false, false, null, null, null);
        }
        return result;
    }

    private Object callDocumentPresenter(DocumentPresenter documentPresenter) throws MooBizException, IOException, JSONException {
        // Document queries use only the presenter's bookshelf settings, with no category filter.
        return documentPresenter.apiRepository.queryDocuments(documentPresenter.bookshelfSettings);
    }

    private Object callGroupContentPresenter(GroupContentPresenter groupContentPresenter) throws MooBizException, IOException, JSONException {
        CategoryFilter categoryFilter = groupContentPresenter.getCategoryFilter();
        BookshelfDao bookshelfDao = groupContentPresenter.apiRepository;
        BookshelfSetting bookshelfSetting = groupContentPresenter.bookshelfSettings;
        BookItemViewModel$BookshelfItemType bookshelfItemType = groupContentPresenter.itemType;
        String sourceId = groupContentPresenter.sourceId;
        String currentTag = groupContentPresenter.currentTag;
        // Always queries the BRATATRO shelf type, narrowed by the presenter's item type, source id
        // and current tag, with both boolean options false.
        return bookshelfDao.queryBookshelf(BookshelfType.BRATATRO, bookshelfSetting, categoryFilter, false, false, bookshelfItemType, sourceId, currentTag);
    }
}
