/*
 * Returns the CREATE TABLE SQL used for both the live and the temporary logged-event table.
 */
package com.minevel.aiqua.sdk.db.logged_event

internal object TableSchema {
    fun createTableSql(tableName: String) = """
        CREATE TABLE $tableName (
            _id INTEGER PRIMARY KEY,
            name TEXT NOT NULL,
            timestamp INTEGER NOT NULL,
            event_payload TEXT
        )
    """
}
