/*
 * Builds the SQLite text for bookshelf queries and turns result rows back into book items. Three
 * projection arrays define column sets, and each computes a SMART_TIME column that the default
 * sort orders by. Most filter methods map an enum ordinal or a setting to a WHERE fragment
 * starting with " AND", so the fragments are appended after an existing condition, and a filter
 * that is off adds an empty string. keywordClause returns bare conditions, and the two sort
 * methods return ORDER BY terms without the keyword. Names and keywords go through escapeQuotes
 * before being put inside a quoted literal, and readBookItem reads the cursor's current row by
 * column name into a MooBookItem.
 */
package app.bookshelf.query;

import app.book.model.BookExtras;

import logging.Logger2;

import app.support.ReaderUtils;

import android.database.Cursor;
import android.text.TextUtils;

import com.bratatro.internal.libs.onix.LanguageType;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfDuedateFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfMooBizSourceFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfTTSFilter;
import com.bratatro.mooservice.data.ReadingState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declared abstract and holding only static members and no state, so callers use it without an
 * instance.
 */
public abstract class BookshelfQueries {
    /**
     * SMART_TIME is CREATED_AT when POSITION_UPDATED_AT is NULL or older, otherwise
     * POSITION_UPDATED_AT; e.g. created 2020-01-05 and position 2020-01-03 yields the creation
     * time. BOOK_ID is table-qualified so it stays unambiguous if a joined table also has a
     * BOOK_ID column.
     */
    public static final String[] BOOK_PROJECTION = {
            "BookshelfTable.BOOK_ID AS BOOK_ID",
            "CASE WHEN POSITION_UPDATED_AT IS NULL OR CREATED_AT > POSITION_UPDATED_AT THEN CREATED_AT ELSE POSITION_UPDATED_AT END AS SMART_TIME",
            "BOOK_AUTHOR",
            "BOOK_TITLE",
            "BOOK_PUBLISHER",
            "FILE_SIZE",
            "COVER_URL",
            "PERMA_LINK_ID",
            "PERMA_LINK_URL",
            "IS_FIXED_LAYOUT",
            "READING_ID",
            "REMARK_TITLE",
            "CLOSING_REMARK",
            "DURATION",
            "ENDED_AT",
            "POSITION_UPDATED_AT",
            "PROGRESS",
            "STARTED_AT",
            "STATE",
            "RATING",
            "IS_NEW",
            "LATEST_VERSION",
            "PRODUCT_TYPE",
            "ITEM_ID",
            "ALLOW_TTS",
            "BOOK_LANGUAGE",
            "UNIT_TYPE",
            "UNIT_COUNT",
            "SUBTITLE",
            "BOOK_PUBLICATION_DATE",
            "CATEGORY",
            "PUBLISHER_ID",
            "PRIVATE",
            "RENTAL_STATUS",
            "RENTAL_WITH",
            "START_DATE",
            "DUE_DATE",
            "ARCHIVE",
            "IS_ASSIGNED",
            "CREATED_AT"
    };
    /**
     * Treats both SQL NULL and the literal text 'null' as a missing position and falls back to
     * ITEM_CREATE_DATE; otherwise SQLite's multi-argument MAX picks the later of the two, and that
     * MAX yields NULL if either argument is NULL. This set has no rental, archive or due-date
     * columns but adds UNLIMITED_TYPE_ID, which readBookItem reads.
     */
    public static final String[] UNLIMITED_PROJECTION = {
            "BookshelfTable.BOOK_ID AS BOOK_ID",
            "CASE WHEN (POSITION_UPDATED_AT IS NULL OR POSITION_UPDATED_AT='null') "
                    + " THEN ITEM_CREATE_DATE ELSE "
                    + "MAX(POSITION_UPDATED_AT,ITEM_CREATE_DATE) END AS SMART_TIME",
            "BOOK_AUTHOR",
            "BOOK_TITLE",
            "BOOK_PUBLISHER",
            "FILE_SIZE",
            "COVER_URL",
            "PERMA_LINK_ID",
            "PERMA_LINK_URL",
            "IS_FIXED_LAYOUT",
            "READING_ID",
            "REMARK_TITLE",
            "CLOSING_REMARK",
            "DURATION",
            "ENDED_AT",
            "POSITION_UPDATED_AT",
            "PROGRESS",
            "STARTED_AT",
            "STATE",
            "RATING",
            "IS_NEW",
            "LATEST_VERSION",
            "PRODUCT_TYPE",
            "ITEM_ID",
            "ALLOW_TTS",
            "BOOK_LANGUAGE",
            "UNIT_TYPE",
            "UNIT_COUNT",
            "SUBTITLE",
            "BOOK_PUBLICATION_DATE",
            "CATEGORY",
            "PUBLISHER_ID",
            "PRIVATE",
            "UNLIMITED_TYPE_ID"
    };
    /**
     * Same SMART_TIME rule as BOOK_PROJECTION, but the list stops at SUBTITLE and adds EXTENSION
     * and FILE_STATUS; the trailing comma is legal in a Java array initializer.
     */
    public static final String[] EXTENDED_PROJECTION = {
            "BookshelfTable.BOOK_ID AS BOOK_ID",
            "CASE WHEN POSITION_UPDATED_AT IS NULL OR CREATED_AT > POSITION_UPDATED_AT THEN CREATED_AT ELSE POSITION_UPDATED_AT END AS SMART_TIME",
            "BOOK_AUTHOR",
            "BOOK_TITLE",
            "BOOK_PUBLISHER",
            "FILE_SIZE",
            "COVER_URL",
            "PERMA_LINK_ID",
            "PERMA_LINK_URL",
            "IS_FIXED_LAYOUT",
            "READING_ID",
            "REMARK_TITLE",
            "CLOSING_REMARK",
            "DURATION",
            "ENDED_AT",
            "POSITION_UPDATED_AT",
            "PROGRESS",
            "STARTED_AT",
            "STATE",
            "RATING",
            "IS_NEW",
            "LATEST_VERSION",
            "PRODUCT_TYPE",
            "ITEM_ID",
            "ALLOW_TTS",
            "BOOK_LANGUAGE",
            "UNIT_TYPE",
            "UNIT_COUNT",
            "SUBTITLE",
            "EXTENSION",
            "FILE_STATUS",
    };

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeQuotes(String value) {
        // Example: O'Brien becomes O''Brien, which SQLite reads back as one quote. A null input
        // returns null, and string concatenation then writes the text null into the clause.
        return value == null ? null : value.replace("'", "''");
    }

    // Cases below switch on enum ordinals
    public static String archiveClause(BookshelfArchiveFilter f){
        // Ordinal 0 keeps unarchived rows, 1 keeps archived rows, and any other ordinal adds no
        // condition; a null filter throws on ordinal().
        switch (f.ordinal()) {
            case 0:
                return " AND ARCHIVE = '0'";
            case 1:
                return " AND ARCHIVE = '1'";
            default:
                return "";
        }
    }

    /**
     * Ordinals 0 and 11 share USER_BOOKS. Every unlisted ordinal falls through to USER_FILES, so a
     * new BookshelfType constant lands there unless it gets its own case.
     */
    public static String shelfTableName(BookshelfType type) {
        switch (type.ordinal()) {
            case 0:
            case 11:
                return "USER_BOOKS";
            case 1:
                return "USER_DOCUMENTS";
            case 6:
                return "USER_UNLIMITED_BOOKS";
            default:
                return "USER_FILES";
        }
    }

    /**
     * Returns no condition for an empty name or the fixed sentinel name. Type 1 matches on
     * category.id against ContributorTable, so the query must join that table; types 0 and 2 match
     * the name. Any other type adds nothing.
     */
    public static String categoryClause(CategoryFilter category){
        if(category.name.equals("所有分類")||category.name.isEmpty()){
            return "";
        } else {
            switch (category.type){
                case 0:
                    return " AND BookshelfTable.CATEGORY = '"+escapeQuotes(category.name)+"' ";
                case 1:
                    return " AND ContributorTable.CONTRIBUTOR_ID = '"+escapeQuotes(category.id)+"' ";
                case 2:
                    return " AND BookshelfTable.BOOK_PUBLISHER = '"+escapeQuotes(category.name)+"' ";
                default: return ""; //unexpected
            }
        }
    }

    /**
     * Only ordinal 1 filters, keeping rows with a due date earlier than nowDate. nowDate is
     * compared as a quoted literal, so it must use the same format as the stored DUE_DATE values.
     */
    public static String dueDateClause(BookshelfDuedateFilter filter, String nowDate) {
        switch (filter.ordinal()) {
            case 1:
                return " AND DUE_DATE IS NOT NULL AND DUE_DATE < '"+nowDate+"' ";
            default:
                return "";
        }
    }

    /**
     * Compares by identity against three constants. DEFAULT keeps rows with no rental status or a
     * borrowed one, which hides loaned rows. Any other constant returns an empty string.
     */
    public static String familyClause(BookshelfFamilyFilter filter){
        StringBuilder builder = new StringBuilder();
        if(filter == BookshelfFamilyFilter.DEFAULT){
            builder.append(" AND ((RENTAL_STATUS is NULL )or(RENTAL_STATUS = 'borrowed' ))");
        }
        else if(filter == BookshelfFamilyFilter.BORROWED){
            builder.append(" AND (RENTAL_STATUS = 'borrowed' )");
        }
        else if(filter == BookshelfFamilyFilter.LOANED){
            builder.append(" AND (RENTAL_STATUS = 'loaned' )");
        }
        return builder.toString();
    }

    /**
     * The whole keyword is one pattern, unlike keywordClause. Example: "cat" gives "AND
     * (BOOK_TITLE like '%cat%' )", and newApi adds author and publisher alternatives inside the
     * same parentheses. The result has no leading space, so the preceding text must end in
     * whitespace. A null keyword throws.
     */
    public static String titleSearchClause(BookshelfSetting setting, boolean newApi) {
        if (setting.keyword.equals("")) {
            return "";
        } else {
            String text = escapeQuotes(setting.keyword);
            return "AND (BOOK_TITLE like '%" + text + "%' " +
                    (newApi ? " OR BOOK_AUTHOR like '%" + text + "%' " +
                            " OR BOOK_PUBLISHER like '%" + text + "%' " : "") +
                    ")";
        }
    }

    /**
     * Ordinal 1 keeps rows with no rental status, 2 keeps borrowed rows, and others add no
     * condition.
     */
    public static String sourceClause(BookshelfMooBizSourceFilter filter){
        switch (filter.ordinal()){
            case 1:
                return " AND RENTAL_STATUS IS NULL ";
            case 2:
                return " AND RENTAL_STATUS = 'borrowed' ";
            default:
                return "";
        }
    }

    /**
     * Returns ORDER BY terms only. An offset of 0 appends DESC, and any other offset leaves SQL's
     * default ascending order. In "X IS NULL, X" pairs the IS NULL term stays ascending whatever
     * the direction, so NULL values sort last. Example: sorting ordinal 3 with offset 0 gives
     * "BOOK_PUBLICATION_DATE IS NULL, BOOK_PUBLICATION_DATE  DESC ".
     */
    public static String sortClause(BookshelfSetting setting){
        BookshelfSorting by = setting.sorting;
        int order = setting.offset;
        switch (by.ordinal()){
            case 1:
                return "POSITION_UPDATED_AT IS NULL, datetime(POSITION_UPDATED_AT) " +
                        (order == 0 ? " DESC " : "");
            case 2:
                // READING_ID breaks ties between equal ITEM_ID values and uses the same direction.
                return "ITEM_ID "+
                        (order == 0 ? " DESC " : "") +
                        ", READING_ID "+
                        (order == 0 ? " DESC " : "");
            case 3:
                return "BOOK_PUBLICATION_DATE IS NULL, BOOK_PUBLICATION_DATE " +
                        (order == 0 ? " DESC " : "");
            case 4:
                return "FILE_SIZE " +
                        (order == 0 ? " DESC " : "");
            case 5:
                return "VOLUME " + (order == 0 ? " DESC " : "");
            // The default label sits mid-switch but is chosen only when no case label matches. It
            // ignores offset and puts the newest SMART_TIME first, so the query must project
            // SMART_TIME.
            default:
                return "datetime(SMART_TIME) DESC, ITEM_ID DESC ";
            case 10:
                // due date runs the other way round
                return "DUE_DATE " + (order != 0 ? " DESC " : "");
            case 8:
                return "BOOK_TITLE " + (order == 0 ? " DESC " : "");
            case 7:
                return "BOOK_AUTHOR " + (order == 0 ? " DESC " : "");
            case 9:
                return "RATING " + (order == 0 ? " DESC " : "");
            case 11:
                Logger2.log();
                // The boolean term sorts ascending, so rows where IS_FIXED_LAYOUT is not 1 come
                // before rows where it is 1. UNIT_COUNT then orders within each group, and BOOK_ID
                // breaks ties.
                return "IS_FIXED_LAYOUT=1, UNIT_COUNT " +
                        (order == 0 ? " DESC " : "")+ ", BOOK_ID " +
                        (order == 0 ? " DESC " : "");
            case 12:
                Logger2.log();
                // Mirror of the previous case: rows with IS_FIXED_LAYOUT equal to 1 come first.
                return "IS_FIXED_LAYOUT=0, UNIT_COUNT " +
                        (order == 0 ? " DESC " : "")+ ", BOOK_ID " +
                        (order == 0 ? " DESC " : "");
            case 13:
                Logger2.log();
                return "UNIT_COUNT " +
                        (order == 0 ? " DESC " : "")+ ", BOOK_ID " +
                        (order == 0 ? " DESC " : "");
        }
    }

    /**
     * Matches sortClause except that ordinal 2 has no READING_ID tiebreak and there are no cases 5
     * or 10. Those ordinals therefore fall to the default SMART_TIME ordering here.
     */
    public static String legacySortClause(BookshelfSetting setting){
        BookshelfSorting by = setting.sorting;
        int order = setting.offset;
        switch (by.ordinal()){
            case 1:
                return "POSITION_UPDATED_AT IS NULL, datetime(POSITION_UPDATED_AT) " +
                        (order == 0 ? " DESC " : "");
            case 2:
                return "ITEM_ID "+ (order == 0 ? " DESC " : "");
            case 3:
                return "BOOK_PUBLICATION_DATE IS NULL, BOOK_PUBLICATION_DATE " +
                        (order == 0 ? " DESC " : "");
            case 4:
                return "FILE_SIZE " + (order == 0 ? " DESC " : "");
            default:
                return "datetime(SMART_TIME) DESC, ITEM_ID DESC ";
            case 8:
                return "BOOK_TITLE " + (order == 0 ? " DESC " : "");
            case 7:
                return "BOOK_AUTHOR " + (order == 0 ? " DESC " : "");
            case 9:
                return "RATING " + (order == 0 ? " DESC " : "");
            case 11:
                Logger2.log();
                return "IS_FIXED_LAYOUT=1, UNIT_COUNT " +
                        (order == 0 ? " DESC " : "")+ ", BOOK_ID " +
                        (order == 0 ? " DESC " : "");
            case 12:
                Logger2.log();
                return "IS_FIXED_LAYOUT=0, UNIT_COUNT " +
                        (order == 0 ? " DESC " : "")+ ", BOOK_ID " +
                        (order == 0 ? " DESC " : "");
            case 13:
                Logger2.log();
                return "UNIT_COUNT " +
                        (order == 0 ? " DESC " : "")+ ", BOOK_ID " +
                        (order == 0 ? " DESC " : "");
        }
    }

    /**
     * bmState is indexed in step with BookshelfProgressFilter ordinals, so the enum must keep that
     * order and have at most five constants, and progressFilterSelection needs one entry per
     * constant. Audiobooks use "playing" where other types use "reading".
     */
    public static String progressClause(BookshelfSetting setting, String type) {
        String[] bmState;
        if ("audiobook".equals(type)) {
            bmState = new String[]{"all", "new", "playing", "finished", "abandoned"};
        } else {
            bmState = new String[]{"all", "new", "reading", "finished", "abandoned"};
        }

        /** build clause */
        String clause = "";
        // Starting at 1 skips index 0 ("all"), so selecting only that entry leaves the clause
        // empty and applies no filter. Example: entries 1 and 3 selected give " AND ( STATE='new'
        // OR STATE='finished' )".
        for (int i = 1; i < BookshelfProgressFilter.values().length; i++) {
            BookshelfProgressFilter x = BookshelfProgressFilter.values()[i];

            if (setting.progressFilterSelection[x.ordinal()]) {
                if (clause.equals("")) {
                    clause += " STATE='" + bmState[i] + "' ";
                } else {
                    clause += " OR STATE='" + bmState[i] + "' ";
                }
            }
        }

        clause = clause.equals("") ? "" : " AND (" + clause + ")";
        Logger2.log();
        return clause;
    }

    /**
     * Ordinal 1 keeps rows with a non-null, non-zero, non-empty remark. Ordinal 2 is its exact
     * negation, so together the two cover every row. Any other ordinal adds nothing.
     */
    public static String reviewClause(BookshelfReviewFilter filter) {
        switch (filter.ordinal()) {
            default:
                return "";
            case 1:
                return " AND (CLOSING_REMARK is not null "
                        + "and "
                        + "CLOSING_REMARK!=0 "
                        + "and "
                        + "CLOSING_REMARK!='') ";
            case 2:
                return " AND (CLOSING_REMARK is null "
                        + "or "
                        + "CLOSING_REMARK=0 "
                        + "or "
                        + "CLOSING_REMARK='') ";
        }
    }

    /** Search Text */
    public static String keywordClause(String keyword) {
        // Java's split keeps a leading empty token, so " cat" or an empty keyword yields a '%%'
        // group that matches any non-null value. Each word must appear in the title, author or
        // publisher, and the words are joined with AND. The result has no leading AND, so the
        // caller supplies the connector. Example: "harry potter" yields two parenthesised groups
        // joined by " AND ".
        String[] arrWord = keyword.split("\\s+"); // 隨意斷字，以介面上一個空格一個Pattern
        List<String> words = new ArrayList<>();

        for (String w : arrWord) {
            String word = escapeQuotes(w);
            words.add(" (BOOK_TITLE LIKE '%" + word + "%' " + "OR BOOK_AUTHOR LIKE '%" + word + "%' " + "OR BOOK_PUBLISHER LIKE '%" + word + "%' )");
        }

        String clause = TextUtils.join(" AND ", words);
        return clause;
    }

    /**
     * When searchAll is set, only non-private rows (PRIVATE '0' or NULL) are returned and the
     * filter is ignored. Otherwise ordinal 1 gives the same condition, 2 keeps private rows only,
     * and any other ordinal adds nothing.
     */
    public static String privacyClause(BookshelfPrivacyFilter filter, boolean searchAll) {
        if (searchAll) {
            return " AND (PRIVATE = '0' OR PRIVATE IS NULL) ";
        } else {
            switch (filter.ordinal()) {
                default:
                    return "";
                case 1:
                    return " AND (PRIVATE = '0' OR PRIVATE IS NULL) ";
                case 2:
                    return " AND PRIVATE = '1'";
            }
        }
    }

    /**
     * Case order differs from ordinal order: ordinal 2 selects IS_FIXED_LAYOUT '1' and ordinal 1
     * selects '0'.
     */
    public static String layoutClause(BookshelfLayoutFilter filter) {
        switch (filter.ordinal()) {
            default:
                return "";
            case 2:
                return " AND IS_FIXED_LAYOUT = '1'";
            case 1:
                return " AND IS_FIXED_LAYOUT = '0'";
        }
    }

    /**
     * Ordinal 2 is the De Morgan negation of ordinal 1 for non-null values. Example: a row with
     * ALLOW_TTS 1 and IS_FIXED_LAYOUT 1 fails ordinal 1 and matches ordinal 2.
     */
    public static String ttsClause(BookshelfTTSFilter filter) {
        switch (filter.ordinal()) {
            default:
                return "";
            case 1:
                return " AND (ALLOW_TTS = '1' " + "AND IS_FIXED_LAYOUT = '0') ";
            case 2:
                return " AND (ALLOW_TTS = '0' " + "OR IS_FIXED_LAYOUT = '1') ";
        }
    }

    /**
     * Like categoryClause but with unqualified columns, so no ContributorTable join is needed.
     * Type 1 matches the author name rather than a contributor id, type 3 filters through the tag
     * table by name, and type 4 filters by language.
     */
    public static String metadataClause(CategoryFilter filterData){
        if(filterData.name.equals("所有分類")||filterData.name.isEmpty()){
            return "";
        } else {
            switch (filterData.type){
                case 0:
                    return " AND CATEGORY = '"+escapeQuotes(filterData.name)+"' ";
                case 1:
                    return " AND BOOK_AUTHOR = '"+escapeQuotes(filterData.name)+"' ";
                case 2:
                    return " AND BOOK_PUBLISHER = '"+escapeQuotes(filterData.name)+"' ";
                case 3:
                    return " AND BookshelfTable.BOOK_ID " +
                            "IN (select BOOK_ID from UNLIMITED_BOOK_SPECIFIED_TAG where TAG_NAME='"+escapeQuotes(filterData.name)+"')";
                case 4:
                    // map the language name to its code when one is known
                    String language = filterData.name;
                    // Lookup is by exact key. A name missing from codesByName goes into the clause
                    // unchanged, and found values are cast to String, so the map's values must be
                    // strings.
                    HashMap languageCodes = LanguageType.codesByName;
                    return " AND BOOK_LANGUAGE = '"+ escapeQuotes(languageCodes.containsKey(language) ? (String) languageCodes.get(language) : language)+"' ";
                default: return ""; //unexpected
            }
        }
    }

    /**
     * Reads only the cursor's current row and does not move it, so the caller positions the cursor
     * first. Columns come from all three projections plus DESCRIPTION and the installment columns,
     * so which values are filled depends on the query that was run. For each flag column, only a
     * stored 1 becomes true.
     */
    public static MooBookItem readBookItem(Cursor cursor){
        MooBookItem item = new MooBookItem();
        item.bookId = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
        item.author = ReaderUtils.getStringColumn(cursor, "BOOK_AUTHOR");
        item.bookTitle = ReaderUtils.getStringColumn(cursor, "BOOK_TITLE");
        item.publisher = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLISHER");
        item.lastOpenedTime = item.fileSize = ReaderUtils.getLongColumn(cursor, "FILE_SIZE");
        item.coverUrl = ReaderUtils.getStringColumn(cursor, "COVER_URL");

        // perma link
        ReaderUtils.getStringColumn(cursor, "PERMA_LINK_ID");
        ReaderUtils.getStringColumn(cursor, "PERMA_LINK_URL");

        item.adultOnly = item.isFixedLayout = ReaderUtils.getIntColumn(cursor, "IS_FIXED_LAYOUT") == 1 ? true : false;  // is it a fixed layout book
        item.illustrator = item.readingId = ReaderUtils.getStringColumn(cursor, "READING_ID");
        item.remarkTitle = ReaderUtils.getStringColumn(cursor, "REMARK_TITLE");
        item.closingRemark = ReaderUtils.getStringColumn(cursor, "CLOSING_REMARK");
        item.duration = ReaderUtils.getIntColumn(cursor, "DURATION");
        item.endedAt = ReaderUtils.getStringColumn(cursor, "ENDED_AT");
        item.positionUpdatedAt = ReaderUtils.getStringColumn(cursor, "POSITION_UPDATED_AT");
        item.progress = ReaderUtils.getFloatColumn(cursor, "PROGRESS");
        item.createdAt = ReaderUtils.getStringColumn(cursor, "CREATED_AT");
        item.startedAt = ReaderUtils.getStringColumn(cursor, "STARTED_AT");
        // STATE holds the same strings that progressClause compares against, such as "new" or
        // "finished".
        item.readingState = ReadingState.fromString(ReaderUtils.getStringColumn(cursor, "STATE"));
        item.rating = ReaderUtils.getIntColumn(cursor, "RATING");
        item.productType = ReaderUtils.getStringColumn(cursor, "PRODUCT_TYPE");
        item.allowTts = ReaderUtils.getIntColumn(cursor, "ALLOW_TTS") == 1 ? true : false;
        item.unlimitedId = ReaderUtils.getStringColumn(cursor, "UNLIMITED_TYPE_ID");
        item.isNew = ReaderUtils.getIntColumn(cursor, "IS_NEW") == 1 ? true : false; // is it a new added book
        item.subtitle = item.latestVersion = ReaderUtils.getStringColumn(cursor, "LATEST_VERSION");
        item.rentalStatus = ReaderUtils.getStringColumn(cursor, "RENTAL_STATUS");

        item.series = item.rentalStatus = ReaderUtils.getStringColumn(cursor, "RENTAL_STATUS");
        ReaderUtils.getStringColumn(cursor, "RENTAL_WITH");

        item.license = item.itemId = ReaderUtils.getStringColumn(cursor, "ITEM_ID");
        item.publicationDate = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLICATION_DATE");

        item.category = ReaderUtils.getStringColumn(cursor, "CATEGORY");
        item.description = ReaderUtils.getStringColumn(cursor, "DESCRIPTION");
        item.language = ReaderUtils.getStringColumn(cursor, "BOOK_LANGUAGE");
        item.unitType = ReaderUtils.getStringColumn(cursor, "UNIT_TYPE");
        item.unitCount = ReaderUtils.getLongColumn(cursor, "UNIT_COUNT");
        ReaderUtils.getStringColumn(cursor, "SUBTITLE");
        item.publisherId = ReaderUtils.getStringColumn(cursor, "PUBLISHER_ID");
        item.isPrivate = ReaderUtils.getIntColumn(cursor, "PRIVATE") == 1 ? true : false;
        item.archived = ReaderUtils.getIntColumn(cursor, "ARCHIVE") == 1;
        item.translator = item.fileStatus = ReaderUtils.getStringColumn(cursor, "FILE_STATUS");
        ReaderUtils.getIntColumn(cursor, "IS_ASSIGNED");

        item.startDate = ReaderUtils.getStringColumn(cursor, "START_DATE");
        item.format = item.dueDate = ReaderUtils.getStringColumn(cursor, "DUE_DATE");

        // Installment details are attached only when INSTALLMENT_ID is non-empty. Otherwise
        // item.bookStatus is left unset.
        if (ReaderUtils.getStringColumn(cursor, "INSTALLMENT_ID") != null && !"".equals(ReaderUtils.getStringColumn(cursor, "INSTALLMENT_ID"))) {
            // Maps TOTAL to position and OWNED_COUNT to length; IS_FINALE sets selected only when
            // it is exactly 1.
            BookExtras extras1 = new BookExtras();
            extras1.payload = ReaderUtils.getStringColumn(cursor, "INSTALLMENT_ID");
            extras1.extra = ReaderUtils.getStringColumn(cursor, "INSTALLMENT_TITLE");
            ReaderUtils.getIntColumn(cursor, "VOLUME");
            extras1.position = ReaderUtils.getIntColumn(cursor, "TOTAL");
            extras1.length = ReaderUtils.getIntColumn(cursor, "OWNED_COUNT");
            extras1.selected = ReaderUtils.getIntColumn(cursor, "IS_FINALE") == 1 ? true : false;
            item.bookStatus = extras1;
        }
        return item;
    }
}
