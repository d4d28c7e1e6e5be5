/*
 * Keeps a user's reading library in the local SQLite database, using one DAO per table plus the
 * open helper, the current user id and a forceUpdate flag. Most write methods open a transaction
 * on dbHelper's database, run deletes and inserts through the DAOs, and then mark the transaction
 * successful. Many of them rethrow SQLException so that endTransaction rolls the work back, while
 * a few print or swallow errors instead. DAOs reach back through their store field to read userId,
 * which limits many deletes to the current user's rows. The read methods return the first matching
 * row, or null when nothing matches.
 */
package app.db;

import app.pagination.PageViewports;

import app.data.ReadingDataStore;
import app.data.TableDefinition;
import app.data.TableDefinition2;
import app.data.UserDataDao;
import logging.Logger2;
import app.support.ReaderUtils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;

import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooTag;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroInstallment;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.model.v3.BratatroTag;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public final class BookDataStore {
    /**
     * The DAO fields are used as table handles: many methods here take tableName and
     * getWritableDb() from a DAO and issue deletes on it directly, instead of going through a DAO
     * method.
     */
    public UserDataDao installmentItems;
    public UserDataDao installments;
    public UserDataDao subscriptions;
    public UserDataDao tableD;
    public ReadingDataStore bookAnnotations;
    public ReadingDataStore bookmarks;
    public ReadingDataStore cacheEntries;
    public UserDataDao bookRecords;
    public UserDataDao bookSettings;
    public UserDataDao bookStore;
    public UserDataDao bookTags;
    public UserDataDao playbacks;
    public TableDefinition pageRecords;
    public ReadingDataStore downloads;
    public UserDataDao favorites;
    public UserDataDao highlights;
    public ReadingDataStore series;
    public UserDataDao itemLinks;
    public UserDataDao libraryItems;
    public UserDataDao mediaPlaybacks;
    public UserDataDao notes;
    public ReadingDataStore contributors;
    public ReadingDataStore progress;
    public UserDataDao readings;
    public UserDataDao tagLinks;
    public UserDataDao tags;
    public UserDataDao userSettings;
    public UserDataDao tableG;
    public UserDataDao marathonTable;
    public UserDataDao marathonItemTable;
    public UserDataDao challengeTable;
    public UserDataDao challengeItemTable;
    public UserDataDao goals;
    public ReadingDataStore tableO;
    public TableDefinition2 tableP;
    public UserDataDao tableQ;
    public UserDataDao collections;
    /**
     * Supplies the database handle on which most methods here begin and end their transaction. The
     * DAOs get their own handles through getWritableDb() and getReadableDb().
     */
    public DatabaseOpenHelper dbHelper;
    public UserDataDao books;
    public UserDataDao userStatus;
    public UserDataDao users;
    /**
     * The current user. DAOs read it through their store back-reference to scope USER_ID deletes.
     * It is written only by setUserId, which clearAllData uses to set it to null.
     */
    public String userId;
    /**
     * Passed unchanged to insertBorrowedItem and insertBorrowedMedia when library items and media
     * items are saved.
     */
    public boolean forceUpdate;
    public DatabaseOpenHelper secondaryHelper;

    /**
     * Empties every table held by this store and then clears userId. A failure on any delete that
     * has no catch of its own rethrows, so nothing is committed and userId stays set.
     */
    public final void clearAllData() {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // Each delete passes a null where clause and null arguments, so it removes every row
            // of that table for all users.
            this.libraryItems.getWritableDb().delete((String) this.libraryItems.tableName, null, null);
            this.bookAnnotations.getWritableDb().delete((String) this.bookAnnotations.tableName, null, null);
            this.bookmarks.getWritableDb().delete((String) this.bookmarks.tableName, null, null);
            this.cacheEntries.getWritableDb().delete((String) this.cacheEntries.tableName, null, null);
            this.bookSettings.getWritableDb().delete((String) this.bookSettings.tableName, null, null);
            this.downloads.getWritableDb().delete((String) this.downloads.tableName, null, null);
            this.progress.getWritableDb().delete((String) this.progress.tableName, null, null);
            this.highlights.getWritableDb().delete((String) this.highlights.tableName, null, null);
            this.notes.getWritableDb().delete((String) this.notes.tableName, null, null);
            this.bookRecords.getWritableDb().delete((String) this.bookRecords.tableName, null, null);
            this.bookStore.getWritableDb().delete((String) this.bookStore.tableName, null, null);
            this.mediaPlaybacks.getWritableDb().delete((String) this.mediaPlaybacks.tableName, null, null);
            this.pageRecords.getWritableDb().delete((String) this.pageRecords.tableName, null, null);
            this.users.getWritableDb().delete((String) this.users.tableName, null, null);
            this.userStatus.getWritableDb().delete((String) this.userStatus.tableName, null, null);
            this.tagLinks.getWritableDb().delete((String) this.tagLinks.tableName, null, null);
            this.itemLinks.getWritableDb().delete((String) this.itemLinks.tableName, null, null);
            this.userSettings.getWritableDb().delete((String) this.userSettings.tableName, null, null);
            this.playbacks.getWritableDb().delete((String) this.playbacks.tableName, null, null);
            this.contributors.getWritableDb().delete((String) this.contributors.tableName, null, null);
            this.series.getWritableDb().delete((String) this.series.tableName, null, null);
            this.collections.getWritableDb().delete((String) this.collections.tableName, null, null);
            this.installments.getWritableDb().delete((String) this.installments.tableName, null, null);
            this.installmentItems.getWritableDb().delete((String) this.installmentItems.tableName, null, null);
            this.subscriptions.getWritableDb().delete((String) this.subscriptions.tableName, null, null);
            this.tableD.getWritableDb().delete((String) this.tableD.tableName, null, null);
            Logger2.debug();
            this.readings.getWritableDb().delete((String) this.readings.tableName, null, null);
            // The deletes for tags, tableG, the marathon and challenge tables and goals each
            // swallow SQLiteException, so a failure there does not abort the wipe of the other
            // tables. Only the marathon deletes log a warning.
            try {
                this.tags.getWritableDb().delete((String) this.tags.tableName, null, null);
            } catch (SQLiteException e) {
            }
            try {
                this.tableG.getWritableDb().delete((String) this.tableG.tableName, null, null);
            } catch (SQLiteException e) {
            }
            try {
                this.marathonTable.getWritableDb().delete((String) this.marathonTable.tableName, null, null);
            } catch (SQLiteException e) {
                Logger2.warn();
            }
            try {
                this.marathonItemTable.getWritableDb().delete((String) this.marathonItemTable.tableName, null, null);
            } catch (SQLiteException e) {
                Logger2.warn();
            }
            try {
                this.challengeTable.getWritableDb().delete((String) this.challengeTable.tableName, null, null);
            } catch (SQLiteException e) {
            }
            try {
                this.challengeItemTable.getWritableDb().delete((String) this.challengeItemTable.tableName, null, null);
            } catch (SQLiteException e) {
            }
            try {
                this.goals.getWritableDb().delete((String) this.goals.tableName, null, null);
            } catch (SQLiteException e) {
            }
            this.favorites.getWritableDb().delete((String) this.favorites.tableName, null, null);
            this.books.getWritableDb().delete((String) this.books.tableName, null, null);
            this.tableO.getWritableDb().delete((String) this.tableO.tableName, null, null);
            this.tableP.getWritableDb().delete((String) this.tableP.tableName, null, null);
            this.tableQ.getWritableDb().delete((String) this.tableQ.tableName, null, null);
            this.bookTags.getWritableDb().delete((String) this.bookTags.tableName, null, null);
            // This is reached only when every delete without its own catch has succeeded.
            // Otherwise the rethrow skips it and endTransaction rolls the work back.
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
        // This runs after the transaction ends, so userId is cleared only when the wipe did not
        // throw.
        setUserId(null);
    }

    /**
     * Removes every stored viewport row for the book. The rows are the ones written by
     * saveViewports.
     */
    public final void deleteViewports(String bookId) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.execSQL(" delete from BOOK_VIEWPORTS where BOOK_ID=? ", new Object[]{bookId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is called in finally, so the transaction is committed even when the delete
            // throws. The exception is printed and not passed on.
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        }
    }

    /**
     * Deletes the item-link rows for one item that belong to the current user. The user id is read
     * through the DAO's store back-reference.
     */
    public final void deleteItemLink(String itemId) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            UserDataDao itemLinksDao = this.itemLinks;
            SQLiteDatabase database = itemLinksDao.getWritableDb();
            String tableName = (String) itemLinksDao.tableName;
            String ownerId = ((BookDataStore) itemLinksDao.store).userId;
            database.delete(tableName, "ITEM_ID =? AND USER_ID =? ", new String[]{itemId, ownerId});
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Removes one book and the data tied to it. Settings, annotations and records are removed for
     * the book id across all users. Highlights and bookmarks are removed only for the current
     * user's reading. Page records are removed by reading id.
     */
    public final void deleteBookData(String bookId) {
        UserDataDao bookStoreDao = this.bookStore;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // The reading is fetched before any delete runs, because the highlight, bookmark and
            // page-record deletes below need its id. Those deletes read reading.id, so a reading
            // must be found for bookId.
            BaseResource reading = bookStoreDao.getReading(bookId);
            this.libraryItems.deleteByBookId(bookId);
            UserDataDao settingsDao = this.bookSettings;
            settingsDao.getWritableDb().delete((String) settingsDao.tableName, "BOOK_ID =? ", new String[]{bookId});
            ReadingDataStore annotationsStore = this.bookAnnotations;
            annotationsStore.getWritableDb().delete((String) annotationsStore.tableName, "BOOK_ID =? ", new String[]{bookId});
            this.cacheEntries.deleteByBookId(bookId);
            // This is keyed by book id and the current user, and it runs after the reading id has
            // already been captured.
            bookStoreDao.deleteByBookAndUser(bookId);
            UserDataDao highlightsDao = this.highlights;
            String ownerId = ((BookDataStore) highlightsDao.store).userId;
            // The where clause lists USER_ID first and READING_ID second, and the argument array
            // follows that same order.
            highlightsDao.getWritableDb().delete((String) highlightsDao.tableName, "USER_ID =? AND READING_ID =? ", new String[]{ownerId, reading.id});
            ReadingDataStore bookmarkStore = this.bookmarks;
            String readingId = reading.id;
            String bookmarkOwnerId = ((BookDataStore) bookmarkStore.store).userId;
            bookmarkStore.getWritableDb().delete((String) bookmarkStore.tableName, "READING_ID =? AND USER_ID =? ", new String[]{readingId, bookmarkOwnerId});
            UserDataDao recordsDao = this.bookRecords;
            recordsDao.getWritableDb().delete((String) recordsDao.tableName, "BOOK_ID =? ", new String[]{bookId});
            // Page records are removed by reading id alone, with no user filter.
            this.pageRecords.deleteByReadingId(reading.id);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Clears the downloaded and cached state for a book. When a reading exists, it also drops that
     * reading's bookStore rows, bookmarks and highlights.
     */
    public final void deleteReadingData(String bookId) {
        UserDataDao bookStoreDao = this.bookStore;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // A null result means no reading is stored for the book. In that case only the
            // downloads and cache deletes run.
            String readingId = bookStoreDao.getReadingId(bookId);
            this.downloads.deleteUserBookBookmarks(bookId);
            this.cacheEntries.deleteByBookId(bookId);
            if (readingId != null) {
                // The reading id, not the book id, is passed here.
                bookStoreDao.deleteByBookId(readingId);
                ReadingDataStore bookmarkStore = this.bookmarks;
                // Unlike deleteBookData, these bookmark and highlight deletes have no USER_ID
                // filter, so they remove the rows of every user for this reading.
                bookmarkStore.getWritableDb().delete((String) bookmarkStore.tableName, "READING_ID =? ", new String[]{readingId});
                UserDataDao highlightsDao = this.highlights;
                highlightsDao.getWritableDb().delete((String) highlightsDao.tableName, "READING_ID =? ", new String[]{readingId});
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Builds three IN-lists of quoted literals from the items and deletes the matching rows from
     * USER_BOOKS, USER_READING and BOOK_TO_CONTRIBUTORS in one transaction. When the caller
     * already has a transaction open, as saveLibraryItems does, this one nests inside it.
     */
    public final void deleteLibraryBooks(List<BratatroLibraryItem> list) {
        StringBuilder bookIds = new StringBuilder();
        StringBuilder readingIds = new StringBuilder();
        StringBuilder contributorBookIds = new StringBuilder();
        for (BratatroLibraryItem libraryItem : list) {
            // DatabaseUtils.sqlEscapeString wraps each value in single quotes and doubles any
            // embedded quote. For books 12 and 34 this gives bookIds of '12','34', once the
            // trailing comma is cut off. A null id becomes 'null' through String.valueOf. When an
            // accessor throws, the item is skipped, but any values already appended for it stay in
            // their lists.
            try {
                bookIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(libraryItem.readging().book().id()))).append(",");
                readingIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(libraryItem.readging().id()))).append(",");
                // This appends the same book id as bookIds, so the contributor delete covers the
                // same books as the USER_BOOKS delete.
                contributorBookIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(libraryItem.readging().book().id()))).append(",");
            } catch (Exception e) {
            }
        }
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // Each list ends with a comma, which is dropped here. An empty list skips its
            // statement, so an empty input commits an empty transaction.
            if (bookIds.length() > 0) {
                bookIds.deleteCharAt(bookIds.length() - 1);
                writableDatabase.execSQL("delete from USER_BOOKS where BOOK_ID in (" + bookIds + ")");
            }
            if (readingIds.length() > 0) {
                readingIds.deleteCharAt(readingIds.length() - 1);
                writableDatabase.execSQL("delete from USER_READING where READING_ID in (" + readingIds + ")");
            }
            if (contributorBookIds.length() > 0) {
                contributorBookIds.deleteCharAt(contributorBookIds.length() - 1);
                writableDatabase.execSQL("delete from BOOK_TO_CONTRIBUTORS where BOOK_ID in (" + contributorBookIds + ")");
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Removes the item-link rows for this unlimited item's id inside a transaction. A SQLException
     * is printed, rethrown and rolled back.
     */
    public final void deleteUnlimitedItem(BratatroUnlimitedItem unlimitedItem) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            this.itemLinks.deleteUnlimitedItem(unlimitedItem.id());
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns the BOOK_ID of the first USER_FILES row whose BOOK_TITLE exactly equals title. It
     * returns null when no row matches or when any exception occurs, and the exception is printed.
     * The try-with-resources closes the cursor on both paths.
     */
    public final String getBookIdByTitle(String title) {
        try (Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery("select BOOK_ID from USER_FILES where BOOK_TITLE=?", new String[]{title})) {
            if (cursor.moveToNext()) {
                return ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up one bookmark of a reading by its bookmark id. Rows with DATA_STATE 3 are excluded.
     * Query errors are passed on, and the cursor is closed in finally.
     */
    public final MooBookmark findBookmarkById(String readingId, String bookmarkId) {
        ReadingDataStore bookmarkStore = this.bookmarks;
        String[] selectionArgs = {readingId, bookmarkId};
        Cursor cursor = null;
        try {
            SQLiteDatabase database = bookmarkStore.getReadableDb();
            String tableName = (String) bookmarkStore.tableName;
            cursor = database.query(tableName, null, "READING_ID =? AND BOOKMARK_ID =? AND DATA_STATE != 3", selectionArgs, null, null, null);
            return cursor.moveToNext() ? ReadingDataStore.bookmarkFromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Works the same way as findBookmarkById, but matches on LOCATOR_CFI instead of BOOKMARK_ID.
     * When several rows match, the first one the cursor returns is used.
     */
    public final MooBookmark findBookmarkByCfi(String readingId, String locatorCfi) {
        ReadingDataStore bookmarkStore = this.bookmarks;
        String[] selectionArgs = {readingId, locatorCfi};
        Cursor cursor = null;
        try {
            SQLiteDatabase database = bookmarkStore.getReadableDb();
            String tableName = (String) bookmarkStore.tableName;
            cursor = database.query(tableName, null, "READING_ID =? AND LOCATOR_CFI =? AND DATA_STATE != 3", selectionArgs, null, null, null);
            return cursor.moveToNext() ? ReadingDataStore.bookmarkFromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns LOCATION_CFI from the first USER_FILES row for the book. It returns null when there
     * is no row or when any exception occurs, which is printed.
     */
    public final String getLocationCfi(String bookId) {
        try (Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery("select LOCATION_CFI from USER_FILES where BOOK_ID=?", new String[]{bookId})) {
            if (cursor.moveToNext()) {
                return ReaderUtils.getStringColumn(cursor, "LOCATION_CFI");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts each installment and then its library items in list order, all in one transaction.
     * Rows already stored are not deleted first.
     */
    public final void saveInstallments(List<BratatroInstallment> list) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            for (BratatroInstallment installment : list) {
                this.installments.insertInstallment(installment);
                Iterator<BratatroLibraryItem> iterator = installment.libraryItems().iterator();
                // The position is a 0-based index that restarts for each installment. An
                // installment with three items stores positions 0, 1 and 2.
                int position = 0;
                while (iterator.hasNext()) {
                    this.installmentItems.insertLibraryItemInstallment(iterator.next(), installment.id(), position);
                    position++;
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces all stored tags. Both tag tables are emptied first, and then each tag is written
     * along with one link row per library item in that tag.
     */
    public final void saveTags(List<BratatroTag> list) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        UserDataDao tagLinksDao = this.tagLinks;
        // These two deletes run before beginTransaction, so only the inserts below share the
        // transaction. A SQLiteException from the tags delete is swallowed. One from the tagLinks
        // delete is not caught.
        tagLinksDao.getWritableDb().delete((String) tagLinksDao.tableName, null, null);
        UserDataDao tagsDao = this.tags;
        try {
            tagsDao.getWritableDb().delete((String) tagsDao.tableName, null, null);
        } catch (SQLiteException e) {
        }
        try {
            writableDatabase.beginTransaction();
            for (BratatroTag tag : list) {
                // The tag row is written through tagLinksDao.
                tagLinksDao.insertTag(MooTag.convertFrom(tag));
                for (BratatroLibraryItem libraryItem : tag.getLibraryItems()) {
                    // The link rows use tagsDao with the tag id and the library item id, so a tag
                    // with n items produces n link rows.
                    tagsDao.insertLibraryItemLink(tag.id(), libraryItem.id());
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces the user row and its status row with new ones in one transaction. Both rows are
     * keyed by mooUser.id.
     */
    public final void saveUser(MooUser mooUser, int statusType, int statusValue) {
        UserDataDao userStatusDao = this.userStatus;
        UserDataDao usersDao = this.users;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // Deleting before inserting makes each save a replacement, so at most one row per user
            // id is left in each table, as long as inserts only happen after such deletes.
            usersDao.getWritableDb().delete((String) usersDao.tableName, "USER_ID =? ", new String[]{mooUser.id});
            userStatusDao.getWritableDb().delete((String) userStatusDao.tableName, "USER_ID =? ", new String[]{mooUser.id});
            usersDao.insertUser(mooUser);
            // A new status row is built from statusType and statusValue; nothing from any earlier
            // status row is kept.
            userStatusDao.insertDefaultSettings(statusType, statusValue);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Works like saveUser, but only replaces the users row and leaves the status row untouched.
     */
    public final void replaceUser(MooUser mooUser) {
        UserDataDao usersDao = this.users;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            usersDao.getWritableDb().delete((String) usersDao.tableName, "USER_ID =? ", new String[]{mooUser.id});
            usersDao.insertUser(mooUser);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Saves favourited books in one transaction. For each one it replaces the item link, the
     * playback-table reading when present, the book tags and the favourites and contributor data.
     */
    public final void saveFavorites(List<BratatroFavorItem> list) {
        UserDataDao favoritesDao = this.favorites;
        UserDataDao readingsDao = this.playbacks;
        UserDataDao itemLinksDao = this.itemLinks;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            for (BratatroFavorItem favorItem : list) {
                // An item with no book is logged and skipped, and the rest of the list still gets
                // saved.
                if (favorItem.book() == null) {
                    favorItem.id();
                    Logger2.info();
                } else {
                    MooLibraryItem libraryItem = MooLibraryItem.convertFrom(favorItem);
                    // The old link is removed by the unlimited item's id before the new one is
                    // inserted, so unlimitedItem() must not be null for an item that has a book.
                    itemLinksDao.deleteUnlimitedItem(favorItem.unlimitedItem().id());
                    itemLinksDao.insertLibraryItem(libraryItem);
                    if (favorItem.reading() != null) {
                        MooReading reading = MooReading.convertFrom(favorItem.reading());
                        String bookId = ((BaseResource) libraryItem.book()).id;
                        SQLiteDatabase database = readingsDao.getWritableDb();
                        String tableName = (String) readingsDao.tableName;
                        String ownerId = ((BookDataStore) readingsDao.store).userId;
                        // The delete is scoped to this book and the current user. It goes through
                        // the playbacks DAO, which is the same DAO that insertReading uses on the
                        // next line.
                        database.delete(tableName, "BOOK_ID =? AND USER_ID =? ", new String[]{bookId, ownerId});
                        readingsDao.insertReading(reading);
                    }
                    // The tag helper has no transaction of its own, so it runs inside this one.
                    saveFavoriteBookTags(favorItem);
                    // Deleting the book first and then inserting contributors replaces the
                    // favourites rows for the book. books.insertContributors is then called with
                    // the same book.
                    favoritesDao.deleteBook(favorItem.book());
                    favoritesDao.insertContributors(favorItem.book());
                    this.books.insertContributors(favorItem.book());
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * The media counterpart of saveFavorites. It swaps in media items and the mediaPlaybacks
     * table, and prints the SQLException before rethrowing it.
     */
    public final void saveFavoriteMedia(List<BratatroFavorMediaItem> list) {
        UserDataDao favoritesDao = this.favorites;
        UserDataDao mediaPlaybacksDao = this.mediaPlaybacks;
        UserDataDao itemLinksDao = this.itemLinks;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            for (BratatroFavorMediaItem favorMediaItem : list) {
                if (favorMediaItem.book() == null) {
                    favorMediaItem.id();
                    Logger2.info();
                } else {
                    MooMediaItem mediaItem = MooMediaItem.convertFrom(favorMediaItem);
                    itemLinksDao.deleteUnlimitedItem(favorMediaItem.unlimitedItem().id());
                    itemLinksDao.insertMediaItem(mediaItem);
                    if (favorMediaItem.playback() != null) {
                        MooPlayback playback = MooPlayback.convertFrom(favorMediaItem.playback());
                        // Removes the current user's playback rows for this book before the new
                        // playback is inserted.
                        mediaPlaybacksDao.deleteByBookAndUser(((BaseResource) mediaItem.book()).id);
                        mediaPlaybacksDao.insertPlayback(playback);
                    }
                    saveFavoriteMediaBookTags(favorMediaItem);
                    favoritesDao.deleteBook(favorMediaItem.book());
                    favoritesDao.insertContributors(favorMediaItem.book());
                    this.books.insertContributors(favorMediaItem.book());
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Saves library items after removing any rows already stored for their books, readings and
     * contributors. All of this runs in one transaction.
     */
    public final void saveLibraryItems(List<BratatroLibraryItem> list) {
        UserDataDao favoritesDao = this.favorites;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // The bulk delete opens a nested transaction. If it throws, the exception passes
            // through this method's catch and the whole batch is rolled back.
            if (list.size() > 0) {
                deleteLibraryBooks(list);
            }
            for (BratatroLibraryItem libraryItem : list) {
                // Any exception for one item, including a SQLException from an insert, is
                // swallowed and the loop goes on. So a failed item does not stop the rest of the
                // batch from being committed.
                try {
                    MooLibraryItem mooLibraryItem = MooLibraryItem.convertFrom(libraryItem);
                    MooReading reading = MooReading.convertFrom(libraryItem);
                    // The forceUpdate flag is passed into the borrowed-item insert.
                    this.libraryItems.insertBorrowedItem(mooLibraryItem, this.forceUpdate);
                    this.bookStore.insertReading(reading);
                    favoritesDao.deleteBook(libraryItem.readging().book());
                    favoritesDao.insertContributors(libraryItem.readging().book());
                    this.books.insertContributors(libraryItem.readging().book());
                } catch (Exception e) {
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Saves media items in one transaction, replacing the library-item row and the current user's
     * playback for each book. These loops have no catch per item, so a failure on any item rolls
     * back the whole batch.
     */
    public final void saveMediaItems(List<BratatroMediaItem> list) {
        UserDataDao favoritesDao = this.favorites;
        UserDataDao mediaPlaybacksDao = this.mediaPlaybacks;
        UserDataDao libraryItemsDao = this.libraryItems;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            for (BratatroMediaItem bratatroMediaItem : list) {
                MooMediaItem mediaItem = MooMediaItem.convertFrom(bratatroMediaItem);
                MooPlayback playback = MooPlayback.convertFrom(bratatroMediaItem);
                String bookId = ((BaseResource) mediaItem.book()).id;
                libraryItemsDao.deleteByBookId(bookId);
                mediaPlaybacksDao.deleteByBookAndUser(bookId);
                libraryItemsDao.insertBorrowedMedia(mediaItem, this.forceUpdate);
                mediaPlaybacksDao.insertPlayback(playback);
                // The favourites and contributor updates take the book from playback().book(), not
                // from the converted media item, so playback() must not be null.
                favoritesDao.deleteBook(bratatroMediaItem.playback().book());
                favoritesDao.insertContributors(bratatroMediaItem.playback().book());
                this.books.insertContributors(bratatroMediaItem.playback().book());
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces each subscription by deleting rows with its id and then inserting it. If the same
     * id appears twice in the list, the later entry removes the earlier insert, so the later one
     * wins.
     */
    public final void saveSubscriptions(List<BratatroSubscription> list) {
        UserDataDao subscriptionsDao = this.subscriptions;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            for (BratatroSubscription subscription : list) {
                subscriptionsDao.getWritableDb().delete((String) subscriptionsDao.tableName, "SUBSCRIPTION_ID =? ", new String[]{subscription.id()});
                subscriptionsDao.insertSubscription(subscription);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Synchronized on this store while it assigns the field. DAOs use the value to scope their
     * per-user deletes.
     */
    public final synchronized void setUserId(String newUserId) {
        Logger2.debug();
        this.userId = newUserId;
    }

    /**
     * Writes one BOOK_VIEWPORTS row per entry in viewportSizes. clippedSizes and margins are read
     * at the same index, so each must have at least as many entries as viewportSizes.
     */
    public final void saveViewports(String bookId, PageViewports layout) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            int i = 0;
            while (true) {
                ArrayList viewportSizes = layout.viewportSizes;
                ArrayList margins = layout.margins;
                ArrayList clippedSizes = layout.clippedSizes;
                // The loop exits through return. The finally block still runs and commits the rows
                // that were inserted.
                if (i >= viewportSizes.size()) {
                    return;
                }
                // These eight values fill VERSION, SPINE and the six size columns in order. Take
                // index 0 with a viewport of 1080x1920, a clipped size of 1000x1800 and margins of
                // 40x60. It gives '1.000', 0, 1080, 1920, 1000, 1800, 40, 60. Each x value goes to
                // a width or MARGIN_LEFT, and each y value goes to a height or MARGIN_TOP.
                Object[] values = new Object[8];
                values[0] = "1.000";
                values[1] = Integer.valueOf(i);
                values[2] = Integer.valueOf(((Point) viewportSizes.get(i)).x);
                values[3] = Integer.valueOf(((Point) viewportSizes.get(i)).y);
                values[4] = Integer.valueOf(((Point) clippedSizes.get(i)).x);
                values[5] = Integer.valueOf(((Point) clippedSizes.get(i)).y);
                values[6] = Integer.valueOf(((Point) margins.get(i)).x);
                values[7] = Integer.valueOf(((Point) margins.get(i)).y);
                // Only BOOK_ID is bound as a parameter. The other values are formatted into the
                // SQL text, and the formatted VERSION is the only one placed inside quotes.
                writableDatabase.execSQL(String.format(" insert into BOOK_VIEWPORTS (BOOK_ID, VERSION, SPINE, VIEWPORT_WIDTH, VIEWPORT_HEIGHT, CLIPPED_WIDTH, CLIPPED_HEIGHT, MARGIN_LEFT, MARGIN_TOP)  values (?,'%s', %s, %s, %s, %s, %s, %s, %s)", values), new Object[]{bookId});
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is marked successful even after an exception, such as an index past
            // the end of clippedSizes. The rows written before the failure are kept, and the
            // exception is only printed.
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces the stored tags of a favourited book with its specifiedTags. It opens no
     * transaction itself and relies on the caller's transaction.
     */
    public final void saveFavoriteBookTags(BratatroFavorItem favorItem) {
        UserDataDao bookTagsDao = this.bookTags;
        List<String> specifiedTags = favorItem.book().specifiedTags();
        // A null tag list leaves the existing tags in place. An empty list deletes them and
        // inserts nothing.
        if (specifiedTags != null) {
            bookTagsDao.getWritableDb().delete((String) bookTagsDao.tableName, "BOOK_ID =? ", new String[]{favorItem.book().id()});
            for (String tag : specifiedTags) {
                // Each tag row also stores the id of the unlimited item's type.
                bookTagsDao.insertUnlimitedBookTag(favorItem.unlimitedItem().type().id(), favorItem.book().id(), tag);
            }
        }
    }

    /**
     * The same replacement as saveFavoriteBookTags, but for a favourited media item.
     */
    public final void saveFavoriteMediaBookTags(BratatroFavorMediaItem favorMediaItem) {
        UserDataDao bookTagsDao = this.bookTags;
        List<String> specifiedTags = favorMediaItem.book().specifiedTags();
        if (specifiedTags != null) {
            bookTagsDao.getWritableDb().delete((String) bookTagsDao.tableName, "BOOK_ID =? ", new String[]{favorMediaItem.book().id()});
            for (String tag : specifiedTags) {
                bookTagsDao.insertUnlimitedBookTag(favorMediaItem.unlimitedItem().type().id(), favorMediaItem.book().id(), tag);
            }
        }
    }

    /**
     * Keeps the stored unlimited item in step with its favour state: a favoured item is saved as
     * a favourite, an unfavoured one loses its stored row.
     */
    public final void saveUnlimitedItem(BratatroUnlimitedItem unlimitedItem) {
        if (unlimitedItem.isFavor()) {
            // Builds a one-item favourite from the favour id, the book and the item itself. If the
            // item's book is null, saveFavorites logs it and skips it.
            BratatroFavorItem favorItem = new BratatroFavorItem(unlimitedItem.favorId());
            favorItem.setBook(unlimitedItem.book());
            favorItem.setUnlimitedItem(unlimitedItem);
            saveFavorites(Collections.singletonList(favorItem));
        } else {
            // Removes the item-link rows stored for this unlimited item's id.
            deleteUnlimitedItem(unlimitedItem);
        }
    }

    /**
     * Removes the stored favourite whose item id is given.
     */
    public final void removeItem(String itemId) {
        // The same delete as deleteItemLink, but with no transaction, and it reads userId from
        // this store directly.
        this.itemLinks.getWritableDb().delete((String) this.itemLinks.tableName, "ITEM_ID =? AND USER_ID =? ", new String[]{itemId, this.userId});
    }

    /**
     * Returns true only when the stored expiry of the unlimited type for key lies in the future. A
     * missing type, a null or malformed expireAt, or any other exception gives false.
     */
    public final boolean isNotExpired(String key) {
        long expireTime;
        long now;
        try {
            String expireAt = this.userSettings.getUnlimitedType(key).expireAt;
            Logger2.info();
            // The literal 'Z' is matched as text, not read as a zone, so the time zone is set to
            // UTC on the next line.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            expireTime = dateFormat.parse(expireAt).getTime();
            now = new Date().getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Both times are epoch milliseconds. With an expiry of 5000 and a current time of 4000 the
        // difference is 1000, so the result is true. Equal times give 0 and return false.
        return expireTime - now > 0;
    }

    /** The bookmark of a fixed-layout page: the first one stored on that spine item, or null. */
    public final MooBookmark findBookmarkByPage(String readingId, int spineIndex) {
        ReadingDataStore bookmarkStore = this.bookmarks;
        // The spine index is bound as a string and compared with LOCATOR_SPINE. Rows with
        // DATA_STATE 3 are excluded, just as in the other bookmark lookups.
        String[] selectionArgs = {readingId, String.valueOf(spineIndex)};
        Cursor cursor = null;
        try {
            SQLiteDatabase database = bookmarkStore.getReadableDb();
            String tableName = (String) bookmarkStore.tableName;
            cursor = database.query(tableName, null, "READING_ID =? AND LOCATOR_SPINE =? AND DATA_STATE != 3", selectionArgs, null, null, null);
            return cursor.moveToNext() ? ReadingDataStore.bookmarkFromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
