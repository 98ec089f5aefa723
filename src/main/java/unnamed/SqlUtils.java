package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.Closeable;

public final class SqlUtils {

    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        final Cursor ti = db.rawQuery("pragma table_info(" + tableName + ")", null);
        try {
            final int nameIndex = ti.getColumnIndexOrThrow("name");
            while (ti.moveToNext()) {
                // Matching is exact and case-sensitive, so "Name" does not match "name".
                if (columnName.equals(ti.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            ti.close();
        }
    }

    public static boolean hasColumnOfType(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        final Cursor ti = db.rawQuery("pragma table_info(" + tableName + ")", null);
        try {
            final int nameIndex = ti.getColumnIndexOrThrow("name");
            final int typeIndex = ti.getColumnIndexOrThrow("type");
            while (ti.moveToNext()) {
                // Both name and declared type must equal the arguments exactly, e.g. "INTEGER"
                // does not match "integer".
                if (columnName.equals(ti.getString(nameIndex)) && columnType.equals(ti.getString(typeIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            ti.close();
        }
    }

    public static boolean isColumnNotNull(SQLiteDatabase db, String tableName, String columnName) {
        final Cursor ti = db.rawQuery("pragma table_info(" + tableName + ")", null);
        try {
            final int nameIndex = ti.getColumnIndexOrThrow("name");
            final int notNullIndex = ti.getColumnIndexOrThrow("notnull");
            while (ti.moveToNext()) {
                if (columnName.equals(ti.getString(nameIndex))) {
                    // Returns the notnull flag of the first row with that name; a missing column
                    // also gives false, the same as a nullable one.
                    return ti.getInt(notNullIndex) == 1;
                }
            }
            return false;
        } finally {
            ti.close();
        }
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        final String[] columns = {"count(*)"};
        final String[] params = {"table", tableName};
        final Cursor cursor = db.query("sqlite_master", columns, "type=? and name=?", params, null, null, null);
        try {
            // count(*) without grouping returns one row, so the result rests on that count being
            // non-zero.
            return cursor.moveToNext() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any Exception from close is swallowed, and a null argument does nothing.
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static int countRows(SQLiteDatabase db, String table) {
        final Cursor cursor = db.query(table, new String[]{"count(*)"}, null, null, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        // Fallback for a cursor that has no row.
        return 0;
    }

    public static void addColumns(SQLiteDatabase db, String tableName, String... columns) {
        for (String column : columns) {
            try {
                // Each string is a full column definition such as "age integer default 0". A
                // failing one, such as an existing column, is skipped and the rest still run.
                db.execSQL("alter table " + tableName + " add column " + column);
            } catch (SQLiteException ignored) {
            }
        }
    }
}
