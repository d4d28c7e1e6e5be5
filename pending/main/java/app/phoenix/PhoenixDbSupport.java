package app.phoenix;

import database.BaseDao;

import app.support.ReaderUtils;

import java.sql.SQLException;

import jdbc.DbConnection;
import jdbc.DbSchema;
import logging.LogWriter;
import strings.StringConcat;
import errors.ErrorReporter;

/**
 * This is the database support for Apache Phoenix http://phoenix.apache.org/
 */
public final class PhoenixDbSupport extends BaseDao {
    public static final LogWriter LOG = ReaderUtils.getLogger(PhoenixDbSupport.class);

    /**
     * @param connection The connection for use by this database support.
     */
    public PhoenixDbSupport(DbConnection connection) {
        super(connection);
    }

    @Override
    public final String getDbName() {
        return "phoenix";
    }

    @Override
    public final String getCurrentUserName() {
        try {
            // Returns null instead of propagating when the connection metadata can't be read.
            return ((DbConnection) dbConnection).connection.getMetaData().getUserName();
        } catch (SQLException e) {
            return null;
        }
    }

    @Override
    public final String quote(String identifier) {
        // Double quotes keep the identifier's case exactly, instead of letting Phoenix upper-case
        // it.
        return StringConcat.concat("\"", identifier, "\"");
    }

    @Override
    public final String quoteAndJoin(String... identifiers) {
        // A null identifier is skipped and suppresses the period before the next name. ("s", null,
        // "t") gives "s"."t". (null, "t") gives "t". ("s", null) ends with a trailing period. No
        // identifiers give "".
        String result = "";
        boolean first = true;
        boolean precedingPeriod = false;
        for (String identifier : identifiers) {
            if (!first && !precedingPeriod) {
                result = ErrorReporter.concat(result, ".");
            }

            if (identifier == null) {
                precedingPeriod = true;
            } else {
                result = ErrorReporter.newBuilder(result).append(quote(identifier)).toString();
                precedingPeriod = false;
            }
            first = false;
        }
        return result;
    }

    @Override
    public final boolean supportsDdlTransactions() {
        // Reporting false means schema changes here can't be rolled back as a unit.
        return false;
    }

    @Override
    public final boolean supportsLocking() {
        // Reporting false leads tables to log instead of taking a lock, so concurrent migrations
        // are not guarded.
        return false;
    }

    @Override
    public final DbSchema getDefaultSchema() {
        return getSchema((String) defaultSchemaName);
    }

    @Override
    public final String getCurrentSchemaName() {
        // No current schema name is ever reported.
        return null;
    }

    @Override
    public final void setCurrentSchema(DbSchema schema) {
        // Only logs; the default schema stays as it was.
        LOG.warn("Phoenix does not support setting the schema. " +
                "Default schema NOT changed to " + schema);
    }

    @Override
    public final void setCurrentSchemaName(String schema) {
        LOG.warn("Phoenix does not support setting the schema. " +
                "Default schema NOT changed to " + schema);
    }

    @Override
    public final DbSchema getSchema(String name) {
        return new ApiProvider((DbConnection) dbConnection, this, name);
    }

    @Override
    public final org.flywaydb.core.internal.dbsupport.a_2 createMetaDataTableHelper() {
        return new org.flywaydb.core.internal.dbsupport.a_2();
    }
}
