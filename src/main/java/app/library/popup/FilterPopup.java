/*
 * Builds the filter lists for a bookshelf screen by running SQLite aggregate queries over the
 * user's library tables. Each query groups books by category, contributor, publisher, tag or
 * language and counts how many fall into each group. onPositionSelected chooses the query from the
 * tapped position and the shelf settings in the fields, toFilterItems turns the CategoryFilter
 * rows into CategoryItem rows, and updateItems swaps them into items and refreshes the adapter.
 * The fields are read when a position is selected, so they must hold the current shelf state
 * before that happens.
 */
package app.library.popup;

import android.content.Context;
import android.database.Cursor;
import android.widget.PopupWindow;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.reader4.ReaderHelper;
import errors.ErrorReporter;
import logging.Logger2;
import com.bratatro.internal.libs.onix.LanguageType;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.dashboard.CampaignType;
import shelf.CategoryItem;
import shelf.ShelfAdapter;
import widget.PositionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Popup that is also its own position callback; it opens no database itself and uses the readable
 * database reached through dataManager for every query.
 */
public final class FilterPopup extends PopupWindow implements PositionCallback {
    /**
     * Supplies the database helper and the session whose user id filters the category and
     * publisher queries.
     */
    public BookshelfDao dataManager;
    /**
     * Shelf kind; its ordinal selects the SQL branch in the contributor, category and publisher
     * queries, and UNLIMITEDS takes separate paths.
     */
    public BookshelfType bookshelfType;
    /**
     * Passed down as libraryTypeId or typeId; in most branches null means no narrowing, and
     * otherwise it binds to the query's extra placeholder.
     */
    public String typeId;
    /**
     * Only the value "bookOnly" matters: for UNLIMITEDS category and publisher queries it adds
     * SUBSCRIPTION_ID IS NULL, while any other value, null included, adds nothing.
     */
    public String filterMode;
    /**
     * Rows shown in the list; updateItems replaces its contents and never reassigns the field.
     */
    public ArrayList items;

    /**
     * Compared with each filter's name to decide which row shows the badge.
     */
    public String selectedName;
    /**
     * Only checked for MARATHON in the ordinal 10 branches; any other value, null included,
     * selects the challenge tables.
     */
    public CampaignType campaignType;
    /**
     * Its selectedPosition receives the kind code of the list currently shown.
     */
    public ShelfAdapter adapter;

    public ReaderHelper db;

    @Override
    public final void onPositionSelected(int position) {
        BookshelfType bookshelfType = this.bookshelfType;
        String typeId = this.typeId;

        // Positions 0, 1 and 2 choose a list, and any other position leaves the current list as it
        // is. The second argument to updateItems is a kind code, not the tapped position. For
        // example, position 2 on an UNLIMITEDS shelf with typeId "12" shows languages and stores
        // 4, while any other shelf shows publishers and stores 2.
        switch (position) {
            case 0:
                // Only an UNLIMITEDS shelf whose typeId is exactly "12" swaps categories for tags;
                // calling equals on the literal keeps a null typeId from throwing here.
                if (bookshelfType == BookshelfType.UNLIMITEDS && "12".equals(typeId))
                    updateItems(this.toFilterItems(this.queryTags(typeId)), 3);
                else
                    updateItems(this.toFilterItems(this.queryCategories(bookshelfType, typeId)), 0);
                break;

            case 1:
                // Contributors use one path for every shelf and get kind code 1.
                updateItems(this.toFilterItems(this.queryContributors(bookshelfType, typeId)), 1);
                break;

            case 2:
                // Same condition as position 0, swapping publishers for languages.
                if (bookshelfType == BookshelfType.UNLIMITEDS && "12".equals(typeId))
                    updateItems(this.toFilterItems(this.queryLanguages(typeId)), 4);
                else
                    updateItems(this.toFilterItems(this.queryPublishers(bookshelfType, typeId)), 2);
                break;
        }
    }

    /**
     * The given rows are copied into items, so later changes to the argument list do not reach the
     * displayed list.
     */
    public final void updateItems(final ArrayList items, final int position) {
        ArrayList itemsArrayList = this.items;
        // Clearing before addAll means an empty result shows an empty list rather than keeping the
        // previous rows.
        itemsArrayList.clear();
        itemsArrayList.addAll(items);
        this.adapter.selectedPosition = position;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Counts books per contributor by joining BOOK_TO_CONTRIBUTORS, CONTRIBUTORS and USER_BOOKS,
     * with the highest count first. Unlike the category and publisher queries, it binds no user
     * id.
     */
    public final ArrayList queryContributors(final BookshelfType bookshelfType, final String libraryTypeId) {
        BookshelfDao dataManager = this.dataManager;
        CampaignType campaignType = this.campaignType;
        String query;
        final ArrayList<String> args = new ArrayList<>();
        // The branches are keyed on the enum ordinal, so reordering the BookshelfType constants
        // would send shelves to different queries.
        switch (bookshelfType.ordinal()) {
            // Ordinal 5: a null libraryTypeId keeps only items that have no tag row, while a
            // non-null id keeps items tagged with it and is bound as the single argument.
            case 5:
                query =
                        "SELECT B.CONTRIBUTOR_ID,B.CONTRIBUTOR_NAME, COUNT(B.CONTRIBUTOR_ID) AS TOTAL_COUNT  FROM BOOK_TO_CONTRIBUTORS A,CONTRIBUTORS B, USER_BOOKS C  WHERE A.CONTRIBUTOR_ID=B.CONTRIBUTOR_ID  AND A.BOOK_ID=C.BOOK_ID  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL) " +
                        (libraryTypeId == null ? " AND ITEM_ID not in (SELECT DISTINCT LIBRARY_ITEM_ID FROM TAGGED_LIBRARY_ITEM) " : " AND ITEM_ID in (SELECT LIBRARY_ITEM_ID FROM TAGGED_LIBRARY_ITEM WHERE TAG_ID = ?) ") +
                        " GROUP BY B.CONTRIBUTOR_ID  ORDER BY TOTAL_COUNT DESC ";
                if (libraryTypeId != null) {
                    args.add(libraryTypeId);
                }
                break;

            // Ordinal 7 ignores libraryTypeId, binds nothing and counts all subscription books.
            case 7:
                query =
                        "SELECT DISTINCT B.CONTRIBUTOR_ID,B.CONTRIBUTOR_NAME, COUNT(B.CONTRIBUTOR_ID) AS TOTAL_COUNT  FROM BOOK_TO_CONTRIBUTORS A,CONTRIBUTORS B, USER_BOOKS C  WHERE A.CONTRIBUTOR_ID=B.CONTRIBUTOR_ID  AND A.BOOK_ID=C.BOOK_ID  AND SUBSCRIPTION_ID IS NOT NULL  GROUP BY B.CONTRIBUTOR_ID  ORDER BY TOTAL_COUNT DESC ";
                break;

            // Ordinal 8 counts audiobooks only and binds nothing.
            case 8:
                query =
                        "SELECT DISTINCT B.CONTRIBUTOR_ID,B.CONTRIBUTOR_NAME, COUNT(B.CONTRIBUTOR_ID) AS TOTAL_COUNT  FROM BOOK_TO_CONTRIBUTORS A,CONTRIBUTORS B, USER_BOOKS C  WHERE A.CONTRIBUTOR_ID=B.CONTRIBUTOR_ID  AND A.BOOK_ID=C.BOOK_ID  AND PRODUCT_TYPE = 'audiobook'  GROUP BY B.CONTRIBUTOR_ID  ORDER BY TOTAL_COUNT DESC ";
                break;

            // Ordinal 9 with a null libraryTypeId: the inner GROUP BY leaves one row per
            // contributor and installment, so the outer COUNT counts installments. A contributor
            // with three books in one installment and one book in another gets 2. With an id, the
            // inner query is ungrouped and the count is the number of books in that installment.
            case 9:
                query =
                        "SELECT DISTINCT CONTRIBUTOR_ID,CONTRIBUTOR_NAME, COUNT(CONTRIBUTOR_ID) AS TOTAL_COUNT FROM ( SELECT B.CONTRIBUTOR_ID,B.CONTRIBUTOR_NAME  FROM BOOK_TO_CONTRIBUTORS A,CONTRIBUTORS B, USER_BOOKS C, USER_INSTALLMENT_BOOKS  WHERE A.CONTRIBUTOR_ID=B.CONTRIBUTOR_ID  AND A.BOOK_ID=C.BOOK_ID  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL)  AND C.ITEM_ID=USER_INSTALLMENT_BOOKS.LIBRARYITEM_ID " +
                        (libraryTypeId == null ? " GROUP BY B.CONTRIBUTOR_ID,USER_INSTALLMENT_BOOKS.INSTALLMENT_ID " : " AND USER_INSTALLMENT_BOOKS.INSTALLMENT_ID=? ") +
                        " ) GROUP BY CONTRIBUTOR_ID  ORDER BY TOTAL_COUNT DESC ";
                if (libraryTypeId != null) {
                    args.add(libraryTypeId);
                }
                Logger2.warn();
                break;

            // Ordinal 10: a non-null id narrows to items of that marathon or challenge, with
            // campaignType choosing the table; a null id applies no narrowing.
            case 10:
                query =
                        "SELECT B.CONTRIBUTOR_ID,B.CONTRIBUTOR_NAME, COUNT(B.CONTRIBUTOR_ID) AS TOTAL_COUNT  FROM BOOK_TO_CONTRIBUTORS A,CONTRIBUTORS B, USER_BOOKS C  WHERE A.CONTRIBUTOR_ID=B.CONTRIBUTOR_ID  AND A.BOOK_ID=C.BOOK_ID  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL) " +
                        (libraryTypeId == null ? "" : " AND ITEM_ID in (select LIBRARY_ITEM_ID from " + (campaignType == CampaignType.MARATHON ? "MARATHON_LIBRARY_ITEM where MARATHON_ID" : "CHALLENGE_LIBRARY_ITEM where CHALLENGE_ID") + " = ?) ") +
                        " GROUP BY B.CONTRIBUTOR_ID  ORDER BY TOTAL_COUNT DESC ";
                if (libraryTypeId != null) {
                    args.add(libraryTypeId);
                }
                break;

            // Any other shelf counts all books that are neither audiobooks nor subscription books.
            default:
                query =
                        "SELECT B.CONTRIBUTOR_ID,B.CONTRIBUTOR_NAME, COUNT(B.CONTRIBUTOR_ID) AS TOTAL_COUNT  FROM BOOK_TO_CONTRIBUTORS A,CONTRIBUTORS B, USER_BOOKS C  WHERE A.CONTRIBUTOR_ID=B.CONTRIBUTOR_ID  AND A.BOOK_ID=C.BOOK_ID  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL)  GROUP BY B.CONTRIBUTOR_ID  ORDER BY TOTAL_COUNT DESC ";
                break;
        }

        final ArrayList<CategoryFilter> contributors = new ArrayList<>();

        // The placeholders in the chosen SQL and the entries in args must match in number; each
        // branch adds libraryTypeId exactly when its SQL contains a "?". Try-with-resources closes
        // the cursor on both the normal and the failure path.
        try (final Cursor cursor = dataManager.db.dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                final String id = cursor.getString(0);
                final String name = cursor.getString(1);
                final int count = cursor.getInt(2);
                // Columns are read by index in SELECT order: id, name, count. Kind code 1 marks
                // contributors.
                contributors.add(new CategoryFilter(id, 1, count, name));
            }

        } catch (final Exception e) {
            // Any failure while opening or reading the cursor is logged and turned into an empty
            // list, so the popup shows no rows instead of propagating the exception.
            Logger2.error();
            return new ArrayList<>();
        }

        return contributors;
    }

    /**
     * Counts books per CATEGORY. Every branch binds the session's user id first, then
     * libraryTypeId where the SQL has a second placeholder.
     */
    public final ArrayList queryCategories(final BookshelfType bookshelfType, final String libraryTypeId) {
        final ArrayList<CategoryFilter> categories;
        final String query;
        final BookshelfDao dataManager = this.dataManager;
        final ArrayList<String> args = new ArrayList<>();
        // UNLIMITEDS reads USER_UNLIMITED_BOOKS instead and always binds exactly two arguments.
        if (bookshelfType == BookshelfType.UNLIMITEDS) {
            String filterMode = this.filterMode;
            query =
                    "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT  FROM USER_UNLIMITED_BOOKS AS u WHERE u.USER_ID = ?  AND UNLIMITED_TYPE_ID =? " +
                    ("bookOnly".equals(filterMode) ? " AND SUBSCRIPTION_ID IS NULL " : "") +
                    " GROUP BY CATEGORY  ORDER BY TOTAL_COUNT DESC";
            args.add(String.valueOf(dataManager.session.getUserId()));
            // String.valueOf turns a null libraryTypeId into the text "null", so the second
            // placeholder is bound even then.
            args.add(String.valueOf(libraryTypeId));

            categories = new ArrayList<>();

            try (Cursor cursor = dataManager.db.dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    final String category = cursor.getString(0);
                    int count = cursor.getInt(1);
                    // This branch has no CATEGORY IS NOT NULL condition, so a null category can
                    // arrive as a filter name; its TOTAL_COUNT is 0 because COUNT skips nulls.
                    categories.add(new CategoryFilter("", 0, count, category));
                }

            } catch (final Exception e) {
                Logger2.error();
                return new ArrayList<>();
            }
        } else {
            CampaignType campaignType = this.campaignType;
            SessionManager session = dataManager.session;
            // The user id goes first because every query below begins its WHERE with the user id
            // placeholder, ahead of any optional one.
            args.add(String.valueOf(session.getUserId()));
            switch (bookshelfType.ordinal()) {
                case 5:
                    query =
                            "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL AND CATEGORY IS NOT NULL) " +
                            (libraryTypeId == null ? " AND ITEM_ID not in (SELECT DISTINCT LIBRARY_ITEM_ID FROM TAGGED_LIBRARY_ITEM) " : " AND ITEM_ID in (SELECT LIBRARY_ITEM_ID FROM TAGGED_LIBRARY_ITEM WHERE TAG_ID = ?) ") +
                            " GROUP BY CATEGORY  ORDER By TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                case 7:
                    // Ordinal 7 with no id: the inner GROUP BY yields one row per category and
                    // subscription, so TOTAL_COUNT is the number of subscriptions that hold that
                    // category. With an id, it counts that subscription's books per category.
                    query =
                            "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT FROM (  SELECT CATEGORY,SUBSCRIPTION_ID  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND SUBSCRIPTION_ID IS NOT NULL AND CATEGORY IS NOT NULL " +
                            (libraryTypeId == null ? " GROUP BY CATEGORY,SUBSCRIPTION_ID " : " AND SUBSCRIPTION_ID=? ") +
                            " ) GROUP BY CATEGORY  ORDER BY TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                case 8:
                    query =
                            "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE = 'audiobook' AND SUBSCRIPTION_ID IS NULL AND CATEGORY IS NOT NULL)  GROUP BY CATEGORY  ORDER By TOTAL_COUNT DESC ";
                    break;

                // Ordinal 9 counts installments per category when no id is given, or books per
                // category within that one installment when it is.
                case 9:
                    query =
                            "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT FROM ( SELECT CATEGORY  FROM USER_BOOKS, USER_INSTALLMENT_BOOKS  WHERE USER_BOOKS.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL AND CATEGORY IS NOT NULL)  AND USER_BOOKS.ITEM_ID=USER_INSTALLMENT_BOOKS.LIBRARYITEM_ID " +
                            (libraryTypeId == null ? " GROUP BY CATEGORY,USER_INSTALLMENT_BOOKS.INSTALLMENT_ID " : " AND USER_INSTALLMENT_BOOKS.INSTALLMENT_ID=? ") +
                            " ) GROUP BY CATEGORY  ORDER By TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                case 10:
                    query =
                            "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL AND CATEGORY IS NOT NULL) " +
                            (libraryTypeId == null ? "" : " AND ITEM_ID in (select LIBRARY_ITEM_ID from " + (campaignType == CampaignType.MARATHON ? "MARATHON_LIBRARY_ITEM where MARATHON_ID" : "CHALLENGE_LIBRARY_ITEM where CHALLENGE_ID") + " = ?) ") +
                            " GROUP BY CATEGORY  ORDER By TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                default:
                    query =
                            "SELECT CATEGORY, COUNT(CATEGORY) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL AND CATEGORY IS NOT NULL)  GROUP BY CATEGORY  ORDER By TOTAL_COUNT DESC ";
                    break;
            }

            categories = new ArrayList<>();

            try (Cursor cursor = dataManager.db.dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    final String category = cursor.getString(0);
                    int count = cursor.getInt(1);
                    // Kind code 0 marks categories, and the empty id means every category item
                    // gets the key "".
                    categories.add(new CategoryFilter("", 0, count, category));
                }

            } catch (final Exception e) {
                Logger2.error();
                return new ArrayList<>();
            }
        }

        return categories;
    }

    /**
     * Counts books per BOOK_LANGUAGE for one unlimited type and replaces each language code with a
     * display name. It binds no user id, unlike the category and publisher queries.
     */
    public final ArrayList queryLanguages(final String typeId) {
        final ArrayList<CategoryFilter> languages;
        final String query =
                "SELECT BOOK_LANGUAGE, COUNT(BOOK_LANGUAGE) AS TOTAL_COUNT  FROM USER_UNLIMITED_BOOKS AS u  WHERE UNLIMITED_TYPE_ID =?  GROUP BY BOOK_LANGUAGE  ORDER BY TOTAL_COUNT DESC ";
        languages = new ArrayList<>();

        try (Cursor cursor = this.dataManager.db.dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(typeId)})) {
            while (cursor.moveToNext()) {
                String language = cursor.getString(0);
                // Codes that are not keys of LanguageType.namesByCode are shown as stored.
                final HashMap codeToNameMap = LanguageType.namesByCode;
                if (codeToNameMap.containsKey(language)) {
                    language = (String) codeToNameMap.get(language);
                }

                int count = cursor.getInt(1);
                // Kind code 4 marks languages, matching the value onPositionSelected gives
                // updateItems.
                languages.add(new CategoryFilter("", 4, count, language));
            }

        } catch (final Exception e) {
            // As in the other queries, a failure yields an empty list.
            Logger2.error();
            return new ArrayList<>();
        }

        return languages;
    }

    /**
     * Turns query results into list items. An item shows the badge only when its name equals
     * selectedName, so a null selectedName badges nothing. A filter with a null name never shows
     * the badge.
     */
    public final ArrayList toFilterItems(final ArrayList<CategoryFilter> list) {
        final ArrayList<CategoryItem> result = new ArrayList<>();

        for (final CategoryFilter filter : list) {
            // Category, publisher, language and tag filters all carry "" as their id, so only
            // contributor items have distinct keys.
            String key = filter.id;
            boolean showBadge = filter.name != null && filter.name.equals(this.selectedName);
            int bookCount = filter.count;

            final CategoryItem item = new CategoryItem();
            item.key = key;
            item.label = filter.name;
            item.showBadge = showBadge;
            item.bookCount = bookCount;
            result.add(item);
        }

        return result;
    }

    /**
     * Counts books per BOOK_PUBLISHER, with the same branch layout and argument order as
     * queryCategories. No branch excludes null publishers, so a null publisher can form its own
     * row with TOTAL_COUNT 0, because COUNT skips nulls.
     */
    public final ArrayList queryPublishers(final BookshelfType bookshelfType, final String libraryTypeId) {
        final BookshelfDao dataManager = this.dataManager;
        final ArrayList<CategoryFilter> publishers;
        final String query;
        final ArrayList<String> args = new ArrayList<>();
        if (bookshelfType == BookshelfType.UNLIMITEDS) {
            String filterMode = this.filterMode;
            query =
                    "SELECT BOOK_PUBLISHER, COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT  FROM USER_UNLIMITED_BOOKS AS u  WHERE u.USER_ID = ?  AND UNLIMITED_TYPE_ID =? " +
                    ("bookOnly".equals(filterMode) ? " AND SUBSCRIPTION_ID IS NULL " : "") +
                    " GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
            // As for categories, a null libraryTypeId binds as the text "null".
            args.add(String.valueOf(dataManager.session.getUserId()));
            args.add(String.valueOf(libraryTypeId));

            publishers = new ArrayList<>();

            try (final Cursor cursor = dataManager.db.dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    final String publisher = cursor.getString(0);
                    int count = cursor.getInt(1);
                    publishers.add(new CategoryFilter("", 2, count, publisher));
                }

            } catch (final Exception e) {
                Logger2.error();
                return new ArrayList<>();
            }
        } else {
            CampaignType campaignType = this.campaignType;
            SessionManager session = dataManager.session;
            args.add(String.valueOf(session.getUserId()));
            switch (bookshelfType.ordinal()) {
                case 5:
                    query =
                            "SELECT BOOK_PUBLISHER, COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL) " +
                            (libraryTypeId == null ? " AND ITEM_ID not in (SELECT DISTINCT LIBRARY_ITEM_ID FROM TAGGED_LIBRARY_ITEM) " : " AND ITEM_ID in (SELECT LIBRARY_ITEM_ID FROM TAGGED_LIBRARY_ITEM WHERE TAG_ID = ?) ") +
                            " GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                case 7:
                    // Ordinal 7 counts subscriptions per publisher when no id is given, or books
                    // per publisher within that subscription when one is.
                    query =
                            " SELECT BOOK_PUBLISHER,COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT FROM (  SELECT BOOK_PUBLISHER, SUBSCRIPTION_ID  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND SUBSCRIPTION_ID IS NOT NULL " +
                            (libraryTypeId == null ? " GROUP BY BOOK_PUBLISHER,SUBSCRIPTION_ID " : " AND SUBSCRIPTION_ID=? ") +
                            " ) GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                case 8:
                    query =
                            "SELECT BOOK_PUBLISHER, COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE = 'audiobook' AND SUBSCRIPTION_ID IS NULL)  GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
                    break;

                case 9:
                    // Ordinal 9 counts installments per publisher when no id is given, or books
                    // per publisher within that installment when one is.
                    query =
                            " SELECT BOOK_PUBLISHER,COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT FROM (  SELECT BOOK_PUBLISHER  FROM USER_BOOKS, USER_INSTALLMENT_BOOKS  WHERE USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL)  AND USER_BOOKS.ITEM_ID=USER_INSTALLMENT_BOOKS.LIBRARYITEM_ID " +
                            (libraryTypeId == null ? " GROUP BY BOOK_PUBLISHER,USER_INSTALLMENT_BOOKS.INSTALLMENT_ID " : " AND USER_INSTALLMENT_BOOKS.INSTALLMENT_ID=? ") +
                            " ) GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                case 10:
                    // Ordinal 10 narrows to one marathon or challenge only when an id is present,
                    // exactly as in the contributor and category queries.
                    query =
                            "SELECT BOOK_PUBLISHER, COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL) " +
                            (libraryTypeId == null ? "" : " AND ITEM_ID in (select LIBRARY_ITEM_ID from " + (campaignType == CampaignType.MARATHON ? "MARATHON_LIBRARY_ITEM where MARATHON_ID" : "CHALLENGE_LIBRARY_ITEM where CHALLENGE_ID") + " = ?) ") +
                            " GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
                    if (libraryTypeId != null) {
                        args.add(libraryTypeId);
                    }
                    break;

                default:
                    query =
                            "SELECT BOOK_PUBLISHER, COUNT(BOOK_PUBLISHER) AS TOTAL_COUNT  FROM USER_BOOKS AS u WHERE u.USER_ID = ?  AND (PRODUCT_TYPE != 'audiobook' AND SUBSCRIPTION_ID IS NULL)  GROUP BY BOOK_PUBLISHER  ORDER BY TOTAL_COUNT DESC ";
                    break;
            }

            publishers = new ArrayList<>();

            try (final Cursor cursor = dataManager.db.dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    final String publisher = cursor.getString(0);
                    int count = cursor.getInt(1);
                    // Kind code 2 marks publishers.
                    publishers.add(new CategoryFilter("", 2, count, publisher));
                }

            } catch (final Exception e) {
                Logger2.error();
                return new ArrayList<>();
            }
        }

        return publishers;
    }

    /**
     * Counts UNLIMITED_BOOK_SPECIFIED_TAG rows per TAG_NAME for one unlimited id; no user filter
     * is applied.
     */
    public final ArrayList queryTags(final String typeId) {
        final ArrayList<CategoryFilter> tags;
        final String query =
                "SELECT TAG_NAME, COUNT(UNLIMITED_ID) AS TOTAL_COUNT  FROM UNLIMITED_BOOK_SPECIFIED_TAG AS u  WHERE UNLIMITED_ID =?  GROUP BY TAG_NAME  ORDER BY TOTAL_COUNT DESC ";
        tags = new ArrayList<>();

        try (Cursor cursor = (this.dataManager.db.dbHelper.getReadableDatabase()).rawQuery(query, new String[]{String.valueOf(typeId)})) {
            while (cursor.moveToNext()) {
                final String tag = cursor.getString(0);
                final int count = cursor.getInt(1);
                // Kind code 3 marks tags.
                tags.add(new CategoryFilter("", 3, count, tag));
            }

        } catch (final Exception e) {
            Logger2.error();
            return new ArrayList<>();
        }

        return tags;
    }

    /**
     * Only the Context is passed on; all filter state arrives through the public fields after
     * construction.
     */
    public FilterPopup(Context context) {
        super(context);
    }
}
