package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A table: its name and its columns in order. Columns are declared on a {@link TableBuilder}, and
 * the queries on the table start from here.
 */
public final class TableDef {

    public final String name;
    public final Column[] columns;

    public TableDef(String name, Column[] columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public Column[] getColumns() {
        return columns.clone();
    }

    /** The names of all columns, in table order. */
    public String[] getProjection() {
        String[] projection = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            projection[i] = columns[i].getName();
        }
        return projection;
    }

    public SelectQuery select(SQLiteDatabase db) {
        return new SelectQuery(db, this);
    }

    public InsertQuery insert(SQLiteDatabase db) {
        return new InsertQuery(db, this);
    }

    public UpdateStatement update(SQLiteDatabase db) {
        return new UpdateStatement(db, this);
    }

    public DeleteStatement delete(SQLiteDatabase db) {
        return new DeleteStatement(db, this);
    }

    public CreateTableMigration createTable(SQLiteDatabase db) {
        return new CreateTableMigration(db, this);
    }

    public CreateIndexStatement createIndex(SQLiteDatabase db) {
        return new CreateIndexStatement(db, this);
    }

    /**
     * Collects the columns of one table in declaration order. Every column gets the next index;
     * build must run after the last column is declared.
     */
    public static final class TableBuilder {

        public final String name;
        public final ArrayList<Column> columns = new ArrayList<>();

        public TableBuilder(String name) {
            this.name = name;
        }

        public Column column(String columnName, String type, Column foreignKey, ForeignKeyAction action) {
            Column column = new Column(name, columnName, type, columns.size(), foreignKey, action);
            columns.add(column);
            return column;
        }

        public Column idColumn(String columnName) {
            return column(columnName, "INTEGER PRIMARY KEY AUTOINCREMENT", null, null);
        }

        /** A key that the caller gives, such as the name in a key-value table. */
        public Column primaryKey(String columnName) {
            return column(columnName, "TEXT PRIMARY KEY", null, null);
        }

        public Column textColumn(String columnName) {
            return column(columnName, "TEXT", null, null);
        }

        public Column integerColumn(String columnName) {
            return column(columnName, "INTEGER", null, null);
        }

        public Column longColumn(String columnName) {
            return column(columnName, "INTEGER", null, null);
        }

        public Column realColumn(String columnName) {
            return column(columnName, "REAL", null, null);
        }

        public Column blobColumn(String columnName) {
            return column(columnName, "BLOB", null, null);
        }

        public Column foreignKey(String columnName, Column target, ForeignKeyAction onDelete) {
            return column(columnName, "INTEGER NOT NULL", target, onDelete);
        }

        public Column nullableForeignKey(String columnName, Column target, ForeignKeyAction onDelete) {
            return column(columnName, "INTEGER", target, onDelete);
        }

        public TableDef build() {
            TableDef table = new TableDef(name, columns.toArray(new Column[0]));
            for (Column column : columns) {
                column.table = table;
            }
            return table;
        }
    }
}
