/*
 * Maps reading data (bookmarks, audiobook pins, paintings, book metadata, table-of-contents
 * entries and chapter rows) to and from SQLite rows, mostly in the table given at construction.
 * Writes build ContentValues and go through writableDb(). Reads query getReadableDb() and turn
 * each cursor row into a new model object. Some reads look columns up by name through ReaderUtils;
 * others use fixed indexes and so depend on the table's column order. Filters on the current user
 * read userId from the store on every call, and the mode field picks which model type
 * loadByDataState builds.
 */
package app.data;

import dao.BaseDao;

import app.db.BookDataStore;
import app.support.ReaderUtils;

import epub.ChunkInfo;
import epub.TocEntry;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Base64;

import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.data.RemoteDataStatus;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.MooObject;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroScribble;

import logging.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance is bound to one table through the BaseDao constructor. Only loadBookmarks names
 * its tables directly in raw SQL. The store is cast to BookDataStore wherever the user id is
 * needed, so the store passed in must be of that type.
 */
public final class ReadingDataStore extends BaseDao implements BaseColumns {
    /**
     * Picks the branch in loadByDataState: 0 builds audiobook pins, and any other value builds
     * paintings. No other method reads it.
     */
    public final int mode;

    public ReadingDataStore(BookDataStore store, String tableName, int mode) {
        super(store, tableName);
        this.mode = mode;
    }

    /**
     * Builds a bookmark from the cursor's current row by column name, so column order does not
     * matter here. The caller positions the cursor and keeps ownership of it. USER_ID and
     * LIKES_COUNT are not read.
     */
    public static MooBookmark bookmarkFromCursor(Cursor cursor) {
        MooBookmark bookmark = new MooBookmark();

        bookmark.reading.id = ReaderUtils.getStringColumn(cursor, "READING_ID");
        bookmark.id = ReaderUtils.getStringColumn(cursor, "BOOKMARK_ID");
        bookmark.position = Float.valueOf(ReaderUtils.getFloatColumn(cursor, "POSITION"));
        bookmark.content = ReaderUtils.getStringColumn(cursor, "CONTENT");
        bookmark.bookmarkedAt = ReaderUtils.getStringColumn(cursor, "BOOKMARKED_AT");
        bookmark.device = DeviceType.fromString(ReaderUtils.getStringColumn(cursor, "DEVICE"));
        bookmark.permalink = Integer.valueOf(ReaderUtils.getIntColumn(cursor, "PERMA_LINK"));
        bookmark.locators.title = ReaderUtils.getStringColumn(cursor, "LOCATOR_TITLE");
        bookmark.locators.location = ReaderUtils.getStringColumn(cursor, "LOCATOR_CFI");
        bookmark.locators.mid = ReaderUtils.getStringColumn(cursor, "LOCATOR_TEXT");
        bookmark.locators.position = Float.valueOf(ReaderUtils.getFloatColumn(cursor, "LOCATOR_POSITION"));
        bookmark.locators.spineItemIndex = Integer.valueOf(ReaderUtils.getIntColumn(cursor, "LOCATOR_SPINE"));
        bookmark.dataState = ReaderUtils.getIntColumn(cursor, "DATA_STATE");
        bookmark.note = ReaderUtils.getStringColumn(cursor, "NOTE");
        // A null COLOR falls back to "blue"; otherwise the column is read again and used. For
        // example, a null column gives "blue" and "red" gives "red".
        String colorString = ReaderUtils.getStringColumn(cursor, "COLOR");
        bookmark.color = colorString == null ? "blue" : ReaderUtils.getStringColumn(cursor, "COLOR");

        return bookmark;
    }

    /**
     * Builds a pin from the current row by column name. POSITION fills both position and content,
     * and CONTENT fills both locators.title and title, so each pair holds the same text. Unlike
     * bookmarks, a null COLOR stays null.
     */
    public static MooAudiobookPin audiobookPinFromCursor(Cursor cursor) {
        MooAudiobookPin pin = new MooAudiobookPin();
        // The playback object is created here with only its id. The user object on the next lines
        // likewise gets only an id.
        pin.playback = new MooPlayback(ReaderUtils.getStringColumn(cursor, "PLAYBACK_ID"));
        pin.id = ReaderUtils.getStringColumn(cursor, "PIN_ID");
        pin.user = new MooUser();
        pin.user.id = ReaderUtils.getStringColumn(cursor, "USER_ID");
        pin.position = ReaderUtils.getStringColumn(cursor, "POSITION");
        pin.content = ReaderUtils.getStringColumn(cursor, "POSITION");
        pin.pinnedAt = ReaderUtils.getStringColumn(cursor, "PINNED_AT");
        pin.device = DeviceType.fromString(ReaderUtils.getStringColumn(cursor, "DEVICE"));
        pin.permalink = Integer.valueOf(ReaderUtils.getIntColumn(cursor, "PERMA_LINK"));
        pin.likesCount = Long.valueOf(ReaderUtils.getLongColumn(cursor, "LIKES_COUNT"));
        pin.locators.title = ReaderUtils.getStringColumn(cursor, "CONTENT");
        pin.locators.location = ReaderUtils.getStringColumn(cursor, "LOCATOR_CFI");
        pin.locators.mid = ReaderUtils.getStringColumn(cursor, "LOCATOR_TEXT");
        pin.locators.position = Float.valueOf(ReaderUtils.getFloatColumn(cursor, "LOCATOR_POSITION"));
        pin.locators.spineItemIndex = Integer.valueOf(ReaderUtils.getIntColumn(cursor, "LOCATOR_SPINE"));
        pin.dataState = ReaderUtils.getIntColumn(cursor, "DATA_STATE");
        pin.bookId = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
        pin.title = ReaderUtils.getStringColumn(cursor, "CONTENT");
        pin.note = ReaderUtils.getStringColumn(cursor, "NOTE");
        pin.color = ReaderUtils.getStringColumn(cursor, "COLOR");
        return pin;
    }

    /**
     * Inserts one row for the current user and returns the new row id. Because insertOrThrow is
     * used, a failed insert such as a constraint violation throws SQLException instead of
     * returning -1.
     */
    public long insertBookmark(MooBookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) this.store).userId);
        values.put("READING_ID", bookmark.reading.id);
        values.put("BOOKMARK_ID", bookmark.id);
        values.put("POSITION", bookmark.position);
        values.put("CONTENT", bookmark.content);
        values.put("BOOKMARKED_AT", bookmark.bookmarkedAt);
        // Device, permalink and likesCount are put only when non-null. Leaving one out means the
        // column takes the table's default instead of an explicit value.
        if (bookmark.device != null) {
            values.put("DEVICE", bookmark.device.toString());
        }
        if (bookmark.permalink != null) {
            values.put("PERMA_LINK", bookmark.permalink);
        }
        if (bookmark.likesCount != null) {
            values.put("LIKES_COUNT", bookmark.likesCount);
        }
        values.put("LOCATOR_TITLE", bookmark.locators.title);
        values.put("LOCATOR_CFI", bookmark.locators.location);
        values.put("LOCATOR_TEXT", bookmark.locators.mid);
        values.put("LOCATOR_POSITION", bookmark.locators.position);
        // spineItemIndex is unboxed and widened to long, so a null index throws
        // NullPointerException before anything is written.
        values.put("LOCATOR_SPINE", Long.valueOf(bookmark.locators.spineItemIndex));
        values.put("DATA_STATE", Integer.valueOf(bookmark.dataState));
        // Note and color follow the same rule: they are written only when set.
        if (bookmark.note != null) {
            values.put("NOTE", bookmark.note);
        }
        if (bookmark.color != null) {
            values.put("COLOR", bookmark.color);
        }
        return writableDb().insertOrThrow((String) this.tableName, null, values);
    }

    /**
     * Writes pin.location into POSITION and pin.title into CONTENT. No locator columns are
     * written. NOTE and COLOR are put even when null, which stores explicit nulls. Returns the new
     * row id, or throws on failure.
     */
    public long insertAudiobookPin(MooAudiobookPin pin) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) this.store).userId);
        // The playback is read through BaseResource to reach its id, so pin.playback must not be
        // null.
        values.put("PLAYBACK_ID", ((BaseResource) pin.playback).id);
        values.put("PIN_ID", pin.id);
        values.put("POSITION", pin.location);
        values.put("CONTENT", pin.title);
        values.put("PINNED_AT", pin.pinnedAt);
        if (pin.device != null) {
            values.put("DEVICE", pin.device.toString());
        }
        if (pin.permalink != null) {
            values.put("PERMA_LINK", pin.permalink);
        }
        if (pin.likesCount != null) {
            values.put("LIKES_COUNT", pin.likesCount);
        }
        values.put("DATA_STATE", Integer.valueOf(pin.dataState));
        values.put("BOOK_ID", pin.bookId);
        values.put("NOTE", pin.note);
        values.put("COLOR", pin.color);
        return writableDb().insertOrThrow((String) this.tableName, null, values);
    }

    /**
     * Unlike insertBookmark, returns nothing: the row id is dropped, but failures still throw. The
     * SVG text and MD5 are stored exactly as given. saveSvgFile later recomputes MD5 from the
     * decoded file.
     */
    public void insertPainting(MooPainting painting) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) this.store).userId);
        values.put("READING_ID", painting.reading.id);
        values.put("PAINTING_ID", painting.id);
        values.put("POSITION", painting.position);
        values.put("CONTENT", painting.content);
        values.put("PAINTED_AT", painting.paintedAt);
        if (painting.device != null) {
            values.put("DEVICE", painting.device.toString());
        }
        if (painting.permalink != null) {
            values.put("PERMA_LINK", painting.permalink);
        }
        if (painting.likesCount != null) {
            values.put("LIKES_COUNT", painting.likesCount);
        }
        values.put("LOCATOR_TITLE", painting.locators.title);
        values.put("LOCATOR_CFI", painting.locators.location);
        values.put("LOCATOR_TEXT", painting.locators.mid);
        values.put("LOCATOR_POSITION", painting.locators.position);
        values.put("LOCATOR_SPINE", Long.valueOf(painting.locators.spineItemIndex));
        values.put("DATA_STATE", Integer.valueOf(painting.dataState));
        values.put("BASE64SVG", painting.base64SVG);

        values.put("MD5", painting.md5);

        writableDb().insertOrThrow((String) this.tableName, null, values);
    }

    /**
     * Classifies a painting against the stored row for the same user, reading and spine index. It
     * returns NEW when no row matches, SAME when the stored MD5 equals painting.md5, and MODIFIED
     * otherwise. For example, stored "abc" against "abc" gives SAME, and against "abd" gives
     * MODIFIED. Only the first matching row is checked, and any exception is printed, leaving the
     * status as it was.
     */
    public RemoteDataStatus compareRemoteStatus(MooPainting painting) {
        String[] args;
        String selection;
        Cursor c = null;
        Logger2.traceDb();
        RemoteDataStatus status = RemoteDataStatus.NEW;
        try {
            args = new String[]{((BookDataStore) this.store).userId, painting.reading.id, String.valueOf(painting.locators.spineItemIndex)};
            selection = "USER_ID =? AND READING_ID =? AND LOCATOR_SPINE =? ";
            c = getReadableDb().query((String) this.tableName, null, selection, args, null, null, null);
            if (c.moveToNext()) {
                // Index 17 is the same position loadByDataState reads md5 from. A change in the
                // table's column order would change what is compared.
                String md5 = c.getString(17);
                if (!painting.md5.equals(md5)) {
                    status = RemoteDataStatus.MODIFIED;
                } else {
                    status = RemoteDataStatus.SAME;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    /**
     * Writes one book-metadata row for the current user. Boolean values go into ContentValues as
     * Boolean, which Android binds as 1 or 0. That matches the "IS_CLOUD_AVAILABLE =1" filter in
     * isBookInCloud. Failures throw; nothing is returned.
     */
    public void insertBookInfo(MooDocument document) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) this.store).userId);
        values.put("BOOK_ID", document.id);
        values.put("BOOK_AUTHOR", document.author);
        values.put("BOOK_TITLE", document.title);
        values.put("BOOK_PUBLISHER", document.publisher);
        values.put("COVER_URL", document.coverUrl);
        values.put("PERMA_LINK_ID", document.permalink);
        values.put("PERMA_LINK_URL", document.permalinkUrl);
        values.put("FILE_SIZE", document.fileSize);
        values.put("IS_18X", document.adultOnly);
        values.put("IS_CLOUD_AVAILABLE", Boolean.valueOf(document.isCloudAvailable));
        values.put("EXTENSION", document.extension);
        values.put("FILE_STATUS", document.fileStatus);
        values.put("DESCRIPTION", document.description);
        values.put("SUBTITLE", document.subTitle);
        values.put("BOOK_LANGUAGE", document.language);
        values.put("UNIT_TYPE", document.unit);
        values.put("UNIT_COUNT", document.count);
        values.put("IS_FIXED_LAYOUT", Boolean.valueOf(document.isFixedLayout()));

        writableDb().insertOrThrow((String) this.tableName, null, values);
    }


    /**
     * Removes every row for this book id regardless of user.
     */
    public void deleteByBookId(String bookId) {
        writableDb().delete((String) this.tableName, "BOOK_ID =? ", new String[]{bookId});
    }

    /**
     * Deletes the current user's rows for one reading id in this instance's table and returns how
     * many were removed.
     */
    public int deleteUserReadingBookmarks(String readingId) {
        String selection = "USER_ID =? AND READING_ID =? ";
        String[] selectionArgs = new String[]{((BookDataStore) this.store).userId, readingId};
        int count = writableDb().delete((String) this.tableName, selection, selectionArgs);
        Logger2.traceDelete();
        return count;
    }

    /**
     * Same as the reading-based delete but keyed by BOOK_ID. Returns the count of deleted rows.
     */
    public int deleteUserBookBookmarks(String bookId) {
        return writableDb().delete((String) this.tableName, "USER_ID =? AND BOOK_ID=?", new String[]{((BookDataStore) this.store).userId, bookId});
    }

    /**
     * Same filter as deleteUserReadingBookmarks with the arguments in the opposite order, but the
     * deleted count is discarded.
     */
    public void deleteReadingForUser(String readingId) {
        String selection = "READING_ID =? AND USER_ID =? ";
        String[] selectionArgs = new String[]{readingId, ((BookDataStore) this.store).userId};
        writableDb().delete((String) this.tableName, selection, selectionArgs);
    }

    /**
     * Returns a raw List whose element type depends on mode: MooAudiobookPin when mode is 0,
     * MooPainting otherwise. Callers must cast to match the instance. requestId narrows the result
     * by PLAYBACK_ID for pins or READING_ID for paintings; null means every row of that state for
     * the user. A failure is printed and the rows read so far are returned.
     */
    public List loadByDataState(int dataState, String requestId) {
        String[] selectionArgs;
        String selection;
        String userId = ((BookDataStore) this.store).userId;
        switch (this.mode) {
            case 0: {
                Logger2.traceDb();
                ArrayList<MooAudiobookPin> pins = new ArrayList<>();
                Cursor c = null;
                try {
                    if (requestId == null) {
                        // Both arguments are bound as strings, and the selection and argument
                        // arrays are built in matching order.
                        selectionArgs = new String[]{userId, String.valueOf(dataState)};
                        selection = "USER_ID =? AND DATA_STATE =? ";
                    } else {
                        selectionArgs = new String[]{userId, String.valueOf(dataState), requestId};
                        selection = "USER_ID =? AND DATA_STATE =? AND PLAYBACK_ID =? ";
                    }
                    c = getReadableDb().query((String) this.tableName, null, selection, selectionArgs, null, null, null);
                    while (c.moveToNext()) {
                        pins.add(audiobookPinFromCursor(c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return pins;
            }
            default: {
                ArrayList<MooPainting> result = new ArrayList<>();
                Cursor c = null;
                try {
                    if (requestId == null) {
                        selectionArgs = new String[]{userId, String.valueOf(dataState)};
                        selection = "USER_ID =? AND DATA_STATE =? ";
                    } else {
                        selectionArgs = new String[]{userId, String.valueOf(dataState), requestId};
                        selection = "USER_ID =? AND DATA_STATE =? AND READING_ID =? ";
                    }
                    c = getReadableDb().query((String) this.tableName, null, selection, selectionArgs, null, null, null);
                    while (c.moveToNext()) {
                        // Painting fields are read by fixed index, 2 through 17. This branch
                        // therefore depends on the table's column order, and index 17 holds the
                        // MD5 that compareRemoteStatus compares.
                        MooPainting painting = new MooPainting();
                        painting.reading.id = c.getString(2);
                        painting.id = c.getString(3);
                        painting.position = c.getFloat(4);
                        painting.content = c.getString(5);
                        painting.paintedAt = c.getString(6);
                        painting.device = DeviceType.fromString(c.getString(7));
                        painting.permalink = c.getInt(8);
                        painting.likesCount = c.getLong(9);
                        painting.locators.title = c.getString(10);
                        painting.locators.location = c.getString(11);
                        painting.locators.mid = c.getString(12);
                        painting.locators.position = c.getFloat(13);
                        painting.locators.spineItemIndex = c.getInt(14);
                        painting.dataState = c.getInt(15);
                        painting.base64SVG = c.getString(16);
                        painting.md5 = c.getString(17);
                        result.add(painting);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return result;
            }
        }
    }

    /**
     * Joins book ids into a comma-separated list of single-quoted values. Ids a1 and b2 give 'a1',
     * 'b2', and an empty list gives an empty string. Ids are copied in exactly as they are.
     */
    public static String quoteBookIds(ArrayList<MooObject> books) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        Iterator it = books.iterator();
        while (it.hasNext()) {
            // Each element is read through BaseResource to reach its id. A null id is appended as
            // the text null inside quotes.
            BaseResource book = (MooObject) it.next();
            if (first) {
                first = false;
            } else {
                builder.append(", ");
            }
            builder.append("'" + book.id + "'");
        }
        return builder.toString();
    }

    /**
     * Counts rows for this book with the cloud flag set to 1, across all users. Any count above
     * zero returns true.
     */
    public boolean isBookInCloud(String bookId) {
        long count = DatabaseUtils.queryNumEntries(getReadableDb(), (String) this.tableName, "BOOK_ID = ? AND IS_CLOUD_AVAILABLE =1 ", new String[]{bookId});
        Logger2.traceCount();
        return count > 0;
    }


    /**
     * Sets the cloud flag to false, stored as 0, on every row of this book id. After this,
     * isBookInCloud returns false for that book while the rows remain.
     */
    public void clearCloudAvailable(String bookId) {
        ContentValues values = new ContentValues();
        values.put("IS_CLOUD_AVAILABLE", Boolean.valueOf(false));
        writableDb().update((String) this.tableName, values, "BOOK_ID = ?", new String[]{bookId});
    }

    /**
     * Deletes via locators.
     */
    public int deletePainting(MooPainting painting) {
        // Matches only on reading id and spine index, without USER_ID, so matching rows of every
        // user are removed. Returns the deleted count. String.valueOf turns a null reading id into
        // the text "null", which is then matched literally.
        String whereClause = "READING_ID = ? AND LOCATOR_SPINE = ?";
        String[] whereArgs = new String[]{String.valueOf(painting.reading.id), String.valueOf(painting.locators.spineItemIndex)};
        int i = writableDb().delete((String) this.tableName, whereClause, whereArgs);
        Logger2.traceDb();
        return i;
    }

    /**
     * Encodes the passed text to Base64 with NO_WRAP, using the platform default charset for
     * getBytes. It stores the result in BASE64SVG of the row with that PAINTING_ID. saveSvgFile
     * removes one level of Base64 when it writes the file. A null text throws
     * NullPointerException.
     */
    public void updatePaintingSvg(String paintingId, String base64SVG) {
        Logger2.traceDb();
        ContentValues values = new ContentValues();
        values.put("BASE64SVG", new String(Base64.encode(base64SVG.getBytes(), Base64.NO_WRAP)));
        writableDb().update((String) this.tableName, values, "PAINTING_ID =? ", new String[]{paintingId});
    }

    /**
     * Decodes painting.base64SVG into filesDir/<id>.svg, overwriting any existing file. It then
     * hashes the file's bytes with MD5 and Base64-encodes the 16-byte digest with NO_WRAP, giving
     * a 24-character string. That string goes into painting.md5 and the MD5 column of the row with
     * the painting's id. This stored hash is what compareRemoteStatus later compares with a
     * painting's md5.
     */
    public File saveSvgFile(ContextWrapper contextWrapper, MooPainting painting) {
        File svgFile = new File(contextWrapper.getFilesDir(), painting.id + ".svg");
        byte[] result = null;
        try {
            String base64SVG = painting.base64SVG;

            // Base64-decode the stored SVG before writing it to the file
            byte[] data;
            if (base64SVG == null) {
                data = null;
            } else {
                try {
                    data = base64SVG.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException("UTF-8: " + e);
                }
            }
            // An empty string skips decoding and produces an empty file.
            if (data != null && data.length != 0) {
                data = Base64.decode(data, Base64.DEFAULT);
            }

            // The decoded bytes become text with the platform default charset, and FileWriter
            // writes them back with that same charset, which on Android is UTF-8.
            String svgText = new String(data);
            FileWriter fileWriter = new FileWriter(svgFile);
            BufferedWriter out;
            out = new BufferedWriter(fileWriter);
            out.write(svgText);

            // close() flushes the BufferedWriter. Without it, the file read back below for hashing
            // could be short or empty.
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The hash is taken over the saved file's bytes, not the string, so it reflects exactly
        // what is on disk.
        try (FileInputStream fis = new FileInputStream(svgFile)) {
            MessageDigest eMD5 = null;
            try {
                eMD5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e.getMessage());
            }
            // Reads in 1024-byte blocks until read returns -1. A 2500-byte file takes reads of
            // 1024, 1024 and 452 bytes, then -1.
            byte[] buffer = new byte[1024];
            int read = fis.read(buffer, 0, 1024);
            while (read > -1) {
                eMD5.update(buffer, 0, read);
                read = fis.read(buffer, 0, 1024);
            }
            result = eMD5.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If hashing failed, the file is returned and neither painting.md5 nor the database is
        // changed.
        if (result == null) {
            return svgFile;
        }
        byte[] outMd5 = Base64.encode(result, Base64.NO_WRAP);

        painting.md5 = new String(outMd5);
        ContentValues values = new ContentValues();
        values.put("MD5", painting.md5);

        String[] selectionArgs = new String[]{painting.id};
        writableDb().update((String) this.tableName, values, "PAINTING_ID =? ", selectionArgs);
        return svgFile;
    }


    /**
     * Deletes this reading's rows whose PAINTING_ID is not among the given scribbles' ids, using
     * one placeholder per id. For ids x and y, the clause is "READING_ID = ? AND PAINTING_ID NOT
     * IN (?,?)" with arguments [readingId, x, y]. An empty list leaves only "READING_ID = ?",
     * which removes every row of that reading for all users.
     */
    public void deletePaintingsNotIn(String readingId, List<BratatroScribble> paintings) {
        List<String> whereArgs = new ArrayList<>();
        whereArgs.add(String.valueOf(readingId));

        StringBuilder whereInPaintingIds = new StringBuilder();
        for (int i = 0; i < paintings.size(); i++) {
            BratatroScribble painting = paintings.get(i);
            whereInPaintingIds.append("?");
            whereArgs.add(String.valueOf(painting.id()));
            // A comma goes between placeholders but not after the last, so three ids give "?,?,?".
            if (i < paintings.size() - 1) {
                whereInPaintingIds.append(",");
            }
        }

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" READING_ID = ? ");
        // The NOT IN clause is added only when at least one id was given, since "NOT IN ()" would
        // not be valid SQL.
        if (!whereInPaintingIds.toString().equals("")) {
            queryBuilder.append(" AND PAINTING_ID NOT IN (");
            queryBuilder.append(whereInPaintingIds.toString());
            queryBuilder.append(")");
        }
        writableDb().delete((String) this.tableName, queryBuilder.toString(), whereArgs.toArray(new String[0]));
    }

    /**
     * Sets DATA_STATE to 0 on the row with the painting's id and, when a scribble is given,
     * replaces that row's PAINTING_ID with scribble.id(). Returns the number of rows updated. The
     * WHERE clause uses the old id, so afterwards the row is found only under the new id.
     */
    public int updatePaintingScribble(MooPainting painting, BratatroScribble scribble) {
        String paintingId = painting.id;

        Logger2.traceDb();
        ContentValues values = new ContentValues();
        if (scribble != null) {
            values.put("PAINTING_ID", scribble.id());
        }
        values.put("DATA_STATE", Integer.valueOf(0));
        return writableDb().update((String) this.tableName, values, "PAINTING_ID =? ", new String[]{painting.id});
    }

    /**
     * Updates the painting time, SVG text (stored as given) and data state of rows matched by
     * reading and spine index, without a user filter.
     */
    public void updatePaintingData(MooPainting painting) {
        Logger2.traceDb();
        ContentValues values = new ContentValues();
        values.put("PAINTED_AT", painting.paintedAt);
        values.put("BASE64SVG", painting.base64SVG);
        values.put("DATA_STATE", Integer.valueOf(painting.dataState));
        writableDb().update((String) this.tableName, values, "READING_ID =? AND LOCATOR_SPINE =? ", new String[]{painting.reading.id, String.valueOf(painting.locators.spineItemIndex)});
    }

    /**
     * In one transaction, deletes the current user's rows for this reading with DATA_STATE 0, then
     * inserts each given bookmark. Rows in any other state are kept. If an insert throws,
     * endTransaction runs without setTransactionSuccessful, so the delete is rolled back too. The
     * inner writableDb() calls rely on getting the same database as db.
     */
    public void replaceBookmarks(String readingId, List<MooBookmark> bookmarks) {
        SQLiteDatabase db = writableDb();
        db.beginTransaction();
        try {
        // "==" is SQLite's equality operator and behaves like "=". The 0 is bound as the string
        // "0".
        writableDb().delete((String) this.tableName, "USER_ID =? AND READING_ID =? AND DATA_STATE ==? ", new String[]{((BookDataStore) this.store).userId, readingId, String.valueOf(0)});

        Iterator it = bookmarks.iterator();
        while (it.hasNext()) {
            // insertBookmark takes USER_ID from the store, not from the bookmark, so every
            // inserted row belongs to the current user.
            insertBookmark((MooBookmark) it.next());
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads bookmarks from USER_BOOKMARKS joined to USER_READING to get each reading's BOOK_ID. It
     * filters by DATA_STATE and not by user, yet gives every result the current user's id. With
     * readingId null, docType 1 keeps reading ids not starting with "doc", 2 keeps those that do,
     * and any other value applies no prefix filter. A non-null readingId ignores docType. Failures
     * are printed and partial results returned.
     */
    public ArrayList<MooBookmark> loadBookmarks(int state, int docType, String readingId) {
        ArrayList<MooBookmark> bookmarks = new ArrayList();
        Cursor c = null;
        String sql = null;
        String[] selectionArgs = null;

        try {
            if (readingId == null) {
                sql = " select A.*, B.BOOK_ID from USER_BOOKMARKS A, USER_READING B"
                        + " where A.READING_ID=B.READING_ID " +
                        " and DATA_STATE = " + state;
                if (docType == 1) {
                    sql = sql + " and A.READING_ID not like 'doc%' ";
                } else if (docType == 2) {
                    // SQLite's LIKE is case-insensitive for ASCII, so ids starting with "DOC" also
                    // match.
                    sql = sql + " and A.READING_ID like 'doc%' ";
                }
            } else {
                sql = " select A.*, B.BOOK_ID from USER_BOOKMARKS A, USER_READING B"
                        + " where A.READING_ID=B.READING_ID " +
                        " and DATA_STATE = " + state + " and A.READING_ID = ? ";
                selectionArgs = new String[]{readingId};
            }
            Logger2.traceDb();

            c = getReadableDb().rawQuery(sql, selectionArgs);

            // Fields are read by index 2 to 16 from the A.* columns, which come before B.BOOK_ID
            // in the result. COLOR is not read, so color keeps whatever a new MooBookmark holds.
            while (c.moveToNext()) {
                MooBookmark bookmark = new MooBookmark();
                ((BaseResource) bookmark.book).id = ReaderUtils.getStringColumn(c, "BOOK_ID");

                bookmark.user.id = ((BookDataStore) this.store).userId;
                bookmark.reading.id = c.getString(2);
                bookmark.id = c.getString(3);
                bookmark.position = Float.valueOf(c.getFloat(4));
                bookmark.content = c.getString(5);
                bookmark.bookmarkedAt = c.getString(6);
                bookmark.device = DeviceType.fromString(c.getString(7));
                bookmark.permalink = Integer.valueOf(c.getInt(8));
                bookmark.likesCount = Long.valueOf(c.getLong(9));
                bookmark.locators.title = c.getString(10);
                bookmark.locators.location = c.getString(11);
                bookmark.locators.mid = c.getString(12);
                bookmark.locators.position = Float.valueOf(c.getFloat(13));
                bookmark.locators.spineItemIndex = Integer.valueOf(c.getInt(14));
                bookmark.dataState = c.getInt(15);
                bookmark.note = c.getString(16);
                bookmarks.add(bookmark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bookmarks;
    }

    /**
     * Inserts one row per entry, each through insertOrThrow and outside any transaction, so a
     * failure part-way leaves the earlier rows in place. label fills both NAVPOINT_TITLE and
     * NAVPOINT_FILE.
     */
    public void insertNavPoints(String bookId, List<TocEntry> navPoints) {
        for (TocEntry navPoint : navPoints) {
            // The caller's entries are modified so that id equals bookId.
            navPoint.id = bookId;
            ContentValues values = new ContentValues();
            values.put("BOOK_ID", navPoint.id);
            values.put("PARENT_ID", navPoint.parentId);
            values.put("NAVPOINT_ID", navPoint.groupKey);
            values.put("NAVPOINT_TITLE", navPoint.label);
            values.put("NAVPOINT_ORDER", navPoint.order);
            values.put("NAVPOINT_SOURCE", navPoint.href);
            values.put("NAVPOINT_FILE", navPoint.label);
            writableDb().insertOrThrow((String) this.tableName, null, values);
        }
    }

    /**
     * Returns this book's navigation entries in NAVPOINT_ORDER order. There is no catch, so query
     * errors reach the caller after the finally block closes the cursor. Reading back,
     * NAVPOINT_TITLE goes to title and NAVPOINT_FILE to label.
     */
    public ArrayList<TocEntry> loadNavPoints(String bookId) {
        ArrayList<TocEntry> navPoints = new ArrayList();
        Cursor c = null;
        try {
            c = getReadableDb().query((String) this.tableName, null, "BOOK_ID =? ", new String[]{bookId}, null, null, "NAVPOINT_ORDER");

            while (c.moveToNext()) {
                TocEntry navPoint = new TocEntry();
                navPoint.id = bookId;
                navPoint.parentId = ReaderUtils.getStringColumn(c, "PARENT_ID");
                navPoint.groupKey = ReaderUtils.getStringColumn(c, "NAVPOINT_ID");
                navPoint.title = ReaderUtils.getStringColumn(c, "NAVPOINT_TITLE");
                navPoint.order = ReaderUtils.getStringColumn(c, "NAVPOINT_ORDER");
                navPoint.href = ReaderUtils.getStringColumn(c, "NAVPOINT_SOURCE");
                navPoint.label = ReaderUtils.getStringColumn(c, "NAVPOINT_FILE");
                navPoints.add(navPoint);
            }
        } finally {
            if (c != null) {
                c.close();

            }
        }
        return navPoints;
    }

    /**
     * Returns this book's chapter rows sorted by ELEMENT_POSITION, and lets exceptions reach the
     * caller after closing the cursor. Several columns land in fields with different names:
     * SPINE_INDEX in type, ELEMENT_ID in label, ELEMENT_PATH in note, and PROGRESS_START and
     * PROGRESS_END in createdAt and updatedAt. Code that changes these columns must keep this
     * mapping in step.
     */
    public ArrayList<ChunkInfo> loadChapters(String bookId) {
        ArrayList<ChunkInfo> chapters = new ArrayList();

        Cursor c = null;
        try {
            c = getReadableDb().query((String) this.tableName, null, "BOOK_ID =? ", new String[]{bookId}, null, null, "ELEMENT_POSITION");
            while (c.moveToNext()) {
                ChunkInfo chapter = new ChunkInfo();
                chapter.title = ReaderUtils.getStringColumn(c, "CHAPTER_TITLE");
                chapter.name = ReaderUtils.getStringColumn(c, "MANIFEST_PATH");
                chapter.type = ReaderUtils.getIntColumn(c, "SPINE_INDEX");
                chapter.label = ReaderUtils.getStringColumn(c, "ELEMENT_ID");
                chapter.note = ReaderUtils.getStringColumn(c, "ELEMENT_PATH");
                chapter.start = ReaderUtils.getLongColumn(c, "ELEMENT_START");
                chapter.end = ReaderUtils.getLongColumn(c, "ELEMENT_END");
                chapter.position = ReaderUtils.getLongColumn(c, "ELEMENT_POSITION");
                chapter.createdAt = ReaderUtils.getLongColumn(c, "PROGRESS_START");
                chapter.updatedAt = ReaderUtils.getLongColumn(c, "PROGRESS_END");
                // enabled is true only when IS_LINEAR is 1. Any other value gives false.
                chapter.enabled = ReaderUtils.getIntColumn(c, "IS_LINEAR") == 1;

                chapters.add(chapter);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return chapters;
    }

    /**
     * Returns the current user's painting for this reading and spine, skipping rows whose
     * DATA_STATE is 3. It returns null when nothing matches or the query fails. locatorSpine is
     * bound as text. Only the first matching row is used.
     */
    public MooPainting loadPainting(String readingId, String locatorSpine) {
        MooPainting painting = null;
        Cursor c = null;
        try {
            String userId = ((BookDataStore) this.store).userId;
            String[] selectionArgs = new String[]{userId, readingId, locatorSpine};

            c = getReadableDb().query((String) this.tableName, null, "USER_ID =? AND READING_ID =? AND LOCATOR_SPINE =? AND DATA_STATE != 3", selectionArgs, null, null, null);

            if (c.moveToNext()) {
                painting = new MooPainting();
                // Same fixed indexes as loadByDataState, but index 17 is not read here, so md5 is
                // not filled from the row.
                painting.reading.id = c.getString(2);
                painting.id = c.getString(3);
                painting.position = Float.valueOf(c.getFloat(4));
                painting.content = c.getString(5);
                painting.paintedAt = c.getString(6);
                painting.device = DeviceType.fromString(c.getString(7));
                painting.permalink = c.getInt(8);
                painting.likesCount = c.getLong(9);
                painting.locators.title = c.getString(10);
                painting.locators.location = c.getString(11);
                painting.locators.mid = c.getString(12);
                painting.locators.position = c.getFloat(13);
                painting.locators.spineItemIndex = c.getInt(14);
                painting.dataState = c.getInt(15);
                painting.base64SVG = c.getString(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return painting;
    }
}
