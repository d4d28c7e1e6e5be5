/*
 * Gives each table's data-access class its store and table name, and opens SQLite connections
 * through the store's helper. Every getter ends in one of two methods that cast store to
 * BookDataStore.
 */
package dao;

import android.database.sqlite.SQLiteDatabase;

import app.db.BookDataStore;

/** Data access for one table of the book data store; the table is named at construction. */
public abstract class BaseDao {
    /**
     * Kept as Object. A store of another type fails with ClassCastException on the first database
     * access.
     */
    public final Object store;
    public final Object tableName;

    public BaseDao(Object store, Object tableName) {
        this.store = store;
        this.tableName = tableName;
    }

    public SQLiteDatabase getWritableDatabase() {
        return ((BookDataStore) store).dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return ((BookDataStore) store).dbHelper.getReadableDatabase();
    }

    /**
     * getDatabase, writableDatabase, writableDb, getWritableDb and database all return the
     * connection from getWritableDatabase.
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase writableDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase writableDb() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return getWritableDatabase();
    }

    public SQLiteDatabase database() {
        return getWritableDatabase();
    }

    /**
     * readableDatabase and getReadableDb return whatever getReadableDatabase gives.
     */
    public SQLiteDatabase readableDatabase() {
        return getReadableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }
}
