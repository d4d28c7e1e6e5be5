package app.sqlite;

import app.support.ReaderUtils;

import errors.ErrorReporter;
import database.Statement;

import org.flywaydb.core.internal.dbsupport.SqlStatementBuilder;

public final class SqliteTriggerSplitter extends SqlStatementBuilder {

    public String pendingSql = "";

    @Override
    public String d(final String token) {
        if (token.startsWith("X'")) {
            return token.substring(token.indexOf("'"));
        }
        return token;
    }

    @Override
    public Statement c(final String line, final Statement nextStatement) {
        // Collect the first few words of the statement so a trigger definition can be recognised
        if (ReaderUtils.countOccurrences(pendingSql, " ") < 8) {
            pendingSql = ErrorReporter.appendTo(new StringBuilder(), pendingSql, line);
            pendingSql = ErrorReporter.appendTo(new StringBuilder(), pendingSql, " ");
            // Whitespace is collapsed so the regex below sees single spaces between words.
            pendingSql = pendingSql.replaceAll("\\s+", " ");
        }
        // Within a trigger, only a line ending in END; terminates the statement
        final boolean isTrigger = pendingSql.matches("CREATE( TEMP| TEMPORARY)? TRIGGER.*");
        // Returning null keeps the statement open, so semicolons inside the trigger body do not
        // split it.
        if (isTrigger && !line.endsWith("END;")) {
            return null;

        } else {
            return h();
        }
    }
}
