/*
 * Stores numbers and strings under long keys in the key-values table of the given database. Puts
 * write a JsonValue with an insert that replaces a conflicting row, and reads select the value
 * column by key. The int and long getters fall back to the caller's default when the query gives
 * null.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class KeyValuesTableStore {
    public final SQLiteDatabase database;

    public KeyValuesTableStore(SQLiteDatabase database) {
        this.database = database;
    }

    public int getIntValue(long key, int defaultValue) {
        Long queryResult = queryLong(key);
        // intValue keeps only the low 32 bits, so a long such as 4294967297 stored with putLong
        // reads back as 1.
        return queryResult != null ? queryResult.intValue() : defaultValue;
    }

    public long getLongValue(long key, long defaultValue) {
        Long queryResult = queryLong(key);
        return queryResult != null ? queryResult.longValue() : defaultValue;
    }

    public Long queryLong(long key) {
        return KeyValuesTable.getTable()
                .select(database)
                .where(KeyValuesTable.keyColumn.eq(JsonValue.ofLong(key)))
                .queryLong(KeyValuesTable.valueColumn);
    }

    public String queryString(long key) {
        return KeyValuesTable.getTable()
                .select(database)
                .where(KeyValuesTable.keyColumn.eq(JsonValue.ofLong(key)))
                .queryString(KeyValuesTable.valueColumn);
    }

    public final void putValue(long key, JsonValue value) {
        // replaceConflicts turns a conflicting insert into a replacement instead of a failure, so
        // putting a key again overwrites its value.
        KeyValuesTable.getTable().insert(database)
                .replaceConflicts()
                .setValues(new RowBuilder()
                        .addLong(KeyValuesTable.keyColumn, key)
                        .addEntry(KeyValuesTable.valueColumn, value))
                .executeInsert();
    }

    public void putInt(long key, int value) {
        // Ints are widened and stored as longs, so getLongValue reads them back as well.
        putValue(key, JsonValue.ofLong(value));
    }

    public void putLong(long key, long value) {
        putValue(key, JsonValue.ofLong(value));
    }

    public void putString(long key, String value) {
        putValue(key, JsonValue.ofString(value));
    }

    public void delete(long key) {
        KeyValuesTable.getTable().delete(database)
                .where(KeyValuesTable.keyColumn.eq(key))
                .execute();
    }
}
