package sql;

import sqlparse.StatementBuilder;

import delimiter.Delimiter;

import strings.StringTools;

import text.StringConcat;

public final class SqlStatementSplitter extends StatementBuilder {
    public boolean insideFunctionBody;
    public String pendingSql;

    @Override
    public final Delimiter onStatement(String statement, Delimiter fallbackSplitter) {
        // collect the first words of the statement to recognise function definitions
        if (StringTools.countOccurrences(pendingSql, " ") < 4) {
            pendingSql = StringConcat.concat(new StringBuilder(), pendingSql, statement);
            pendingSql = StringConcat.concat(new StringBuilder(), pendingSql , " ");
        }

        if (pendingSql.startsWith("CREATE FUNCTION") || pendingSql.startsWith("CREATE OR REPLACE FUNCTION")) {
            // The body opens on a piece that starts or ends with BEGIN and closes on one ending in
            // "END;". Between those, no delimiter is returned.
            if (statement.startsWith("BEGIN") || statement.endsWith("BEGIN")) {
                insideFunctionBody = true;
            }

            if (statement.endsWith("END;")) {
                insideFunctionBody = false;
            }
        }

        // no delimiter ends the statement while inside a function body
        return insideFunctionBody ? null : defaultDelimiter();
    }
}
