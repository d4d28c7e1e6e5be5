package app.phoenix;

import database.BaseDao;

import app.support.ReaderUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import jdbc.DbConnection;
import jdbc.DbSchema;
import jdbc.DbTable;
import logging.LogWriter;

/**
 * Support for Phoenix database. See http://phoenix.apache.org/
 */
public final class PhoenixTable extends DbTable {
    public static final LogWriter LOG = ReaderUtils.getLogger(PhoenixTable.class);

    /**
     * @param dbSupport The database-specific support.
     * @param schema    The schema this table lives in.
     * @param name      The name of the table.
     */
    public PhoenixTable(DbConnection connection, BaseDao dbSupport, DbSchema schema, String name) {
        super(connection, dbSupport, schema, name);
    }

    @Override
    public final void logLockUnsupported() {
        // Only logs at info level; nothing is locked and no error is raised.
        LOG.info("Unable to lock " + this + " as Phoenix does not support locking. No concurrent migration supported.");
    }

    @Override
    public final boolean exists() throws SQLException {
        DatabaseMetaData metaData = ((DbConnection) dbConnection).connection.getMetaData();
        // JDBC treats the schema and table name as LIKE patterns, so the returned name is compared
        // exactly before the table counts as existing. Only the first row is examined.
        ResultSet rs = metaData.getTables(null, ((DbSchema) schema).name, (String) name, new String[]{"TABLE"});
        if (rs.next()) {
            String tableName = rs.getString("TABLE_NAME");

            if (tableName != null) {
                return tableName.equals(name);
            }
        }

        return false;
    }
}
