/*
 * Manages the SQLite database of logged events, whose single table holds a name, a timestamp and
 * an event payload, with an index on timestamp. onCreate builds the table and index, and
 * dropAndRecreate drops the table and calls onCreate; downgrades and non-migrating upgrades go
 * through dropAndRecreate and start empty. An upgrade from below version 3 to 3 or later runs in
 * one transaction instead: old rows are read, decrypted when they come from version 2, wrapped in
 * a JSON payload, encrypted into a temporary table, and that table then replaces the original.
 */
package com.minevel.aiqua.sdk.db.logged_event

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.security.SecurityUtil
import org.json.JSONObject

/**
 * The database is opened through the context that SecurityUtil.getDatabaseContext returns for this
 * name and version; the plain context is kept to fetch the AES key during migration.
 */
internal class LoggedEventDbHelper(private val context: Context) :
    SQLiteOpenHelper(
        SecurityUtil.getDatabaseContext(context, DB_NAME, DB_VERSION), DB_NAME, null, DB_VERSION
    ) {

    /**
     * A failed drop is only logged, and onCreate still runs afterwards.
     */
    fun dropAndRecreate(db: SQLiteDatabase) {
        try {
            db.execSQL("DROP TABLE IF EXISTS $DB_TABLE_NAME")
        } catch (e: Throwable) {
            d(e, "drop database failed: %s", DB_NAME)
        }
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The table statement has no IF NOT EXISTS, so the table must not exist yet, while the
        // index statement tolerates an existing index.
        db.execSQL(TableSchema.createTableSql(DB_TABLE_NAME))
        db.execSQL(
            """
    CREATE INDEX IF NOT EXISTS idx_timestamp
    ON $DB_TABLE_NAME (timestamp)
"""
        )
    }

    /**
     * Handles downgrades by rebuilding the schema.
     *
     * Note: Local data for the `minevel_logged_event.db` database is not retained during downgrades.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        d("onDowngrade [%s]: %d -> %d", DB_NAME, oldVersion, newVersion)
        dropAndRecreate(db)
    }

    /**
     * Handles schema upgrades, migrating data from versions below [DB_VERSION_3]
     * to the [DB_VERSION_3] layout; data from [DB_VERSION_2] is decrypted first.
     *
     * If migration fails, or the upgrade does not reach [DB_VERSION_3] from below it,
     * the database is rebuilt from scratch.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        d("onUpgrade [%s]: %d -> %d", DB_NAME, oldVersion, newVersion)
        // Only upgrades that cross into version 3 keep rows: 2 -> 3 decrypts and then re-encrypts,
        // 1 -> 3 reads plain text, and an upgrade starting at 3 or higher takes the else branch
        // and loses all rows.
        if (oldVersion < DB_VERSION_3 && newVersion >= DB_VERSION_3) {
            // oldVersion == DB_VERSION_2 means the data in old table is encrypted
            val SRC_NEEDS_DECRYPTION = oldVersion == DB_VERSION_2
            d("begin database transaction")
            db.beginTransaction()
            try {
                d("create the temp table")
                db.execSQL(TableSchema.createTableSql(DB_TABLE_NAME_TEMP))

                d("copy the data from the old table to the temp table")
                db.query(
                    DB_TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                ).use { cursor ->
                    if (cursor.moveToFirst()) {
                        // _id is auto-generated (we don't carry it over)
                        val nameIdx = cursor.getColumnIndexOrThrow("name")
                        val timestampIdx = cursor.getColumnIndexOrThrow("timestamp")
                        val parametersIdx = cursor.getColumnIndexOrThrow("parameters")

                        // One key, fetched once before the loop, both decrypts version 2 rows and
                        // encrypts every migrated row.
                        val aesKey = SecurityUtil.getDefaultAESKey(context)
                        do {
                            val name = cursor.getString(nameIdx).let {
                                if (SRC_NEEDS_DECRYPTION)
                                    SecurityUtil.decryptAES(it, aesKey)
                                else
                                    it
                            }
                            val timestamp = cursor.getLong(timestampIdx)
                            val parameters = cursor.getString(parametersIdx).let {
                                if (SRC_NEEDS_DECRYPTION)
                                    SecurityUtil.decryptAES(it, aesKey)
                                else
                                    it
                            }

                            // the old table has no `qgts` and `uuid`, so 0 and "" are used
                            val eventPayload = JSONObject()
                                .put("eventName", name)
                                .put(
                                    "parameters",
                                    parameters?.let {
                                        // Parameters that are not valid JSON become null, and
                                        // JSONObject.put with a null value removes the key, so
                                        // such payloads have no "parameters" entry; valid ones are
                                        // stored as a JSON string, e.g.
                                        // {"eventName":"buy","parameters":"{\"a\":1}","qgts":0,"uuid":""}.
                                        try {
                                            JSONObject(it).toString()
                                        } catch (e: Throwable) {
                                            null
                                        }
                                    }
                                )
                                .put("qgts", 0L)
                                .put("uuid", "")

                            // Only name and event_payload are encrypted; timestamp stays a plain
                            // integer, which the timestamp index relies on.
                            val contentValues = ContentValues().apply {
                                put("name", SecurityUtil.encryptAES(name, aesKey))
                                put("timestamp", timestamp)
                                put(
                                    "event_payload",
                                    SecurityUtil.encryptAES(eventPayload.toString(), aesKey)
                                )
                            }
                            db.insert(DB_TABLE_NAME_TEMP, null, contentValues)
                        } while (cursor.moveToNext())
                    }
                }

                d("drop the old table")
                // The old table has to be gone before the rename, because ALTER TABLE cannot
                // rename onto an existing table name.
                db.execSQL("DROP TABLE IF EXISTS $DB_TABLE_NAME")

                d("rename the temp table")
                db.execSQL("ALTER TABLE $DB_TABLE_NAME_TEMP RENAME TO $DB_TABLE_NAME")

                d("create the index")
                // Dropping the old table also dropped its index, so idx_timestamp is created again
                // on the renamed table.
                db.execSQL(
                    """
    CREATE INDEX IF NOT EXISTS idx_timestamp
    ON $DB_TABLE_NAME (timestamp)
"""
                )

                d("set successful database transaction")
                db.setTransactionSuccessful()
            } catch (e: Throwable) {
                d(e, "onUpgrade failed[%s]: %d -> %d", DB_NAME, oldVersion, newVersion)
                // On any failure the temp table is dropped, the main table is rebuilt empty, and
                // the transaction is still marked successful, so endTransaction commits this empty
                // schema instead of rolling back.
                db.execSQL("DROP TABLE IF EXISTS $DB_TABLE_NAME_TEMP")
                dropAndRecreate(db)
                db.setTransactionSuccessful()
            } finally {
                d("finish database transaction")
                db.endTransaction()
            }
        } else {
            dropAndRecreate(db)
        }
    }

    companion object {
        private const val DB_NAME = "minevel_logged_event.db"
        private const val DB_VERSION = 3
        private const val DB_VERSION_2 = 2
        private const val DB_VERSION_3 = 3
        private const val DB_TABLE_NAME = "minevel_logged_event"
        private const val DB_TABLE_NAME_TEMP = "minevel_logged_event_temp"
    }
}
