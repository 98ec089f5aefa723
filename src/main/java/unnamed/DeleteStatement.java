package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds "delete from &lt;table&gt; where &lt;clause&gt;". setWhere must be called before build.
 */
public final class DeleteStatement extends SqlCursorQuery {

    public final TableDef table;
    public SqlExpression whereClause;

    public DeleteStatement(SQLiteDatabase database, TableDef table) {
        super(database);
        this.table = table;
    }

    @Override
    public void build(SqlBuilder sql) {
        if (whereClause == null) {
            // As in UpdateStatement: no where clause would delete every row.
            throw new IllegalStateException("where clause is not set");
        }
        sql.append("delete from ");
        sql.append(table.getName());
        sql.append(" where ");
        sql.apply(whereClause);
    }

    public DeleteStatement where(SqlExpression where) {
        this.whereClause = where;
        return this;
    }

    public int execute() {
        return createHelper().execute();
    }
}
