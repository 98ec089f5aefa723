/*
 * Builds and runs one SQL UPDATE. setValues and setWhere fill in the assignments and the condition
 * and return this for chaining. build writes the text, and execute runs it through the base helper
 * and returns its int result.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class UpdateStatement extends SqlCursorQuery {

    public final TableDef table;
    public RowBuilder columnValues;
    public SqlExpression whereClause;

    public UpdateStatement(SQLiteDatabase database, TableDef table) {
        super(database);
        this.table = table;
    }

    @Override
    public void build(SqlBuilder sql) {
        // update table set column1=value1, ... where whereClause
        if (whereClause == null) {
            // A missing where clause fails here rather than letting the statement touch every row.
            throw new IllegalStateException("where clause is not set");
        }
        sql.append("update ");
        sql.append(table.getName());
        sql.append(" set ");
        // setValues must come before build; with columns a and b the text reads a=v1, b=v2.
        for (int i = 0; i < columnValues.size(); i++) {
            if (i != 0) {
                sql.append(", ");
            }
            sql.append(columnValues.getColumn(i).getName());
            sql.append("=");
            final BuildableObject value = columnValues.getValue(i);

            // wrap subquery in parentheses
            boolean isQueryParent = value instanceof SelectQuery;
            // A subquery value is parenthesized so it reads as a scalar subquery; other values are
            // written bare.
            sql.appendIf(isQueryParent, "(");
            sql.apply(value);
            sql.appendIf(isQueryParent, ")");
        }
        sql.append(" where ");
        sql.apply(whereClause);
    }

    public int execute() {
        return createHelper().execute();
    }

    public UpdateStatement setValues(RowBuilder values) {
        this.columnValues = values;
        return this;
    }

    public UpdateStatement setWhere(SqlExpression where) {
        this.whereClause = where;
        return this;
    }
}
