package app.data;

import dao.BaseDao;

import app.db.BookDataStore;

/**
 * Data access for the reading-pings table (READING_PINGS), named at construction.
 */
public final class TableDefinition extends BaseDao {

    public TableDefinition(BookDataStore store, String tableName) {
        super(store, tableName);
    }

    /**
     * Removes every ping recorded for the reading. Returns the number of rows deleted.
     */
    public int deleteByReadingId(String readingId) {
        return getWritableDb().delete((String) tableName, "READING_ID =? ", new String[]{readingId});
    }
}
