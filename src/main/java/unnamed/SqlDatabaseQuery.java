package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement. Index arguments refer to the placeholders that the builder reserved with
 * addIndexedArg: index 0 is the first reserved placeholder's position, whatever its place in the
 * SQL.
 */
public final class SqlDatabaseQuery {

    public final SQLiteStatement statement;
    public final int[] indices;

    public SqlDatabaseQuery(SQLiteStatement statement, int[] indices) {
        this.statement = statement;
        this.indices = indices;
    }

    public SqlDatabaseQuery bindLong(int index, long value) {
        statement.bindLong(indices[index], value);
        return this;
    }

    public SqlDatabaseQuery bindString(int index, String value) {
        // A null value binds NULL, as SQLiteStatement.bindString refuses null.
        if (value == null) {
            statement.bindNull(indices[index]);
        } else {
            statement.bindString(indices[index], value);
        }
        return this;
    }

    /** A whole number binds as a long, any other as a double, and null as NULL. */
    public SqlDatabaseQuery bindNumber(int index, Number value) {
        if (value == null) {
            return bindNull(index);
        }
        if (value instanceof Double || value instanceof Float) {
            return bindDouble(index, value.doubleValue());
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte || value instanceof java.math.BigInteger
                || value instanceof java.util.concurrent.atomic.AtomicLong
                || value instanceof java.util.concurrent.atomic.AtomicInteger) {
            return bindLong(index, value.longValue());
        }
        return bindDouble(index, value.doubleValue());
    }

    public SqlDatabaseQuery bindDouble(int index, double value) {
        statement.bindDouble(indices[index], value);
        return this;
    }

    public SqlDatabaseQuery bindBlob(int index, byte[] value) {
        statement.bindBlob(indices[index], value);
        return this;
    }

    public SqlDatabaseQuery bindNull(int index) {
        statement.bindNull(indices[index]);
        return this;
    }

    /** Runs an update, delete or schema statement and returns the number of rows changed. */
    public int execute() {
        return statement.executeUpdateDelete();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    /** Runs a query that yields one number, such as count(*). */
    public long count() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
