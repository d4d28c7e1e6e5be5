package app.sqlite;

import dao.BaseDao;

import app.support.ReaderUtils;

import logging.Logger;
import database.Configuration;
import database.Schema;
import helpers.FragmentTransactions;

import org.flywaydb.core.internal.dbsupport.SqlStatementBuilder;

public final class SqliteDialect extends BaseDao {

    public static final Logger LOG = ReaderUtils.getLogger(SqliteDialect.class);

    /**
     * The configuration is kept by BaseDao and passed on to each schema created.
     */
    public SqliteDialect(final Configuration configuration) {
        super(configuration);
    }

    @Override
    public Schema createSchema(final String name) {
        return new ApiProvider(configuration, this, name);
    }

    @Override
    public boolean supportsDdlTransactions() {
        return true;
    }

    @Override
    public boolean supportsMultiStatements() {
        return true;
    }

    @Override
    public boolean supportsBatchUpdates() {
        return true;
    }

    @Override
    public SqlStatementBuilder createSqlStatementBuilder() {
        return new SqliteTriggerSplitter();
    }

    @Override
    public void setCurrentSchema(final String schema) {
        LOG.warn("SQLite does not support setting the schema. Default schema NOT changed to " + schema);
    }

    @Override
    public String getCurrentSchemaName() {
        return "main";
    }

    @Override
    public String quoteIdentifier(final String identifier) {
        return FragmentTransactions.concat("\"", identifier, "\"");
    }

    @Override
    public String getEmptyLiteral() {
        return "''";
    }

    @Override
    public String getDbName() {
        return "sqlite";
    }
}
