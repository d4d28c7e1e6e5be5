/*
 * Stores and reads logged events in one table of LoggedEventDbHelper, through a single
 * process-wide instance from getInstance. insertEvent encrypts the name and payload with the
 * default AES key, inserts the row, then trims the table to the newest maxCount rows by timestamp.
 * queryEventsSince decrypts the rows from a given timestamp on, oldest first. Both methods are
 * synchronized on the instance and log failures instead of throwing them.
 */
package com.minevel.aiqua.sdk.db.logged_event

import android.content.ContentValues
import android.content.Context
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.security.SecurityUtil

/**
 * Reads and writes the logged events of [LoggedEventDbHelper]; name and payload are stored
 * encrypted with the default key, as the helper's migration writes them.
 */
class LoggedEventDbAdapter private constructor(private val context: Context) {
    private val helper = LoggedEventDbHelper(context)

    /** Stores [event] and keeps at most [maxCount] newest rows. */
    @Synchronized
    internal fun insertEvent(event: LoggedEvent, maxCount: Int) {
        try {
            val aesKey = SecurityUtil.getDefaultAESKey(context)
            val db = helper.writableDatabase
            db.insert(TABLE_NAME, null, ContentValues().apply {
                put("name", SecurityUtil.encryptAES(event.name, aesKey))
                put("timestamp", event.timestamp)
                put("event_payload", event.payload?.let { SecurityUtil.encryptAES(it.toString(), aesKey) })
            })
            // This runs after the insert, so the new row counts toward the limit. With maxCount
            // 100 and 101 rows, the row with the oldest timestamp is deleted; a maxCount of 0
            // deletes every row, the new one included.
            db.execSQL(
                "DELETE FROM $TABLE_NAME WHERE _id NOT IN " +
                    "(SELECT _id FROM $TABLE_NAME ORDER BY timestamp DESC LIMIT ?)",
                arrayOf<Any>(maxCount)
            )
        } catch (e: Throwable) {
            // A failure in the key lookup, the encryption or the SQL is only logged. If the trim
            // is what fails, the insert has already happened.
            d(e, "insert event failed: %s", event.name)
        }
    }

    /** The events logged at [since] or later, oldest first. */
    @Synchronized
    internal fun queryEventsSince(since: Long): List<LoggedEvent> {
        val events = ArrayList<LoggedEvent>()
        try {
            val aesKey = SecurityUtil.getDefaultAESKey(context)
            helper.readableDatabase.query(
                TABLE_NAME, arrayOf("name", "timestamp", "event_payload"),
                "timestamp >= ?", arrayOf(since.toString()), null, null, "timestamp ASC"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    // If decrypting the name returns null, only that row is skipped and the loop
                    // carries on with the next one.
                    val name = SecurityUtil.decryptAES(cursor.getString(0), aesKey) ?: continue
                    val payload = cursor.getString(2)?.let { SecurityUtil.decryptAES(it, aesKey) }
                    events.add(LoggedEvent(name, cursor.getLong(1), payload))
                }
            }
        } catch (e: Throwable) {
            // The list is built outside the try, so on a failure the events read so far are
            // returned as a partial result.
            d(e, "query events failed: %d", since)
        }
        return events
    }

    companion object {
        private const val TABLE_NAME = "minevel_logged_event"

        @Volatile
        private var instance: LoggedEventDbAdapter? = null

        fun getInstance(context: Context): LoggedEventDbAdapter =
            instance ?: synchronized(this) {
                // The second check under the lock stops two threads from each creating an
                // instance; once one is set, the volatile read skips the lock. Only the
                // application context is kept, not the caller's.
                instance ?: LoggedEventDbAdapter(context.applicationContext).also { instance = it }
            }
    }
}
