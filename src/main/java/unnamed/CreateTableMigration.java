/*
 * Builds and runs one CREATE TABLE statement from a table definition. build writes the SQL text
 * through the builder, and execute runs it through a helper that is closed afterwards.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class CreateTableMigration extends SqlCursorQuery {

    public final TableDef table;

    public CreateTableMigration(final SQLiteDatabase db, final TableDef table) {
        super(db);
        this.table = table;
    }

    @Override
    public void build(SqlBuilder builder) {
        builder.append("create table ");
        builder.append(table.getName());
        builder.append(" (");
        // Commas come from the index check: every column with a nonzero index gets a leading
        // comma, so the first column must have index 0. Example: a(0) TEXT and b(1) INTEGER give
        // "create table t (a TEXT, b INTEGER)".
        for(Column column : table.getColumns()) {
            if(column.getIndex() != 0) {
                builder.append(", ");
            }
            builder.append(column.getName());
            builder.append(" ");
            builder.append(column.getType());

            // A foreign key adds a references clause, and adds an on delete clause only when a
            // delete action is set.
            if(column.getForeignKey() != null) {
                builder.append(" references ");
                builder.append(column.getForeignKey().getTableName());
                builder.append(" (");
                builder.append(column.getForeignKey().getName());
                builder.append(")");
                if(column.getDeleteAction() != null) {
                    builder.append(" on delete ");
                    builder.append(column.getDeleteAction().getAction());
                }
            }
        }
        builder.append(")");
    }

    public void execute() {
        final SqlDatabaseQuery helper = createHelper();
        try {
            helper.execute();
        } finally {
            helper.close();
        }
    }
}
