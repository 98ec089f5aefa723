/*
 * Collects the index options through chained setters, and in build writes the create-index SQL
 * into the given builder. execute then runs the statement that createHelper returns and closes it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds "create [unique] index &lt;name&gt; on &lt;table&gt; (c1, c2)". named and on must be
 * called before build.
 */
public final class CreateIndexStatement extends SqlCursorQuery {

    public final TableDef table;
    public boolean unique;
    public String name;
    public Column[] columns;

    public CreateIndexStatement(SQLiteDatabase db, TableDef table) {
        super(db);
        this.table = table;
    }

    /**
     * Only sets the flag; nothing clears it, so every later build is unique.
     */
    public CreateIndexStatement unique() {
        this.unique = true;
        return this;
    }

    public CreateIndexStatement named(String name) {
        this.name = name;
        return this;
    }

    public CreateIndexStatement on(Column[] columns) {
        this.columns = columns;
        return this;
    }

    @Override
    public void build(SqlBuilder builder) {
        builder.append(unique ? "create unique index " : "create index ");
        builder.append(name);
        builder.append(" on ");
        builder.append(table.getName());
        builder.append(" (");
        // Columns are joined with a comma and a space: a and b give "(a, b)", and an empty array
        // gives "()".
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(columns[i].getName());
        }
        builder.append(")");
    }

    public void execute() {
        // The statement is closed right after it runs; it is not kept between calls.
        final SqlDatabaseQuery statement = createHelper();
        statement.execute();
        statement.close();
    }
}
