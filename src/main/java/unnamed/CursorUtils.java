/*
 * Cursor helpers. query runs a QueryBuilder against the active database of SyncManager. The read
 * methods map rows through a Mapper and close the cursor in a finally block, so the caller gives
 * up ownership of the cursor even when the converter throws. Readers supplies mappers for the
 * first column.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CursorUtils {

	public static Cursor query(QueryBuilder builder, String... projection) {
		SQLiteDatabase userCollection = SyncManager.getInstance().getActiveDatabase();
		return builder.queryTable(userCollection, projection);
	}

	public static <T> T readFirst(Cursor cursor, Mapper<Cursor, T> converter) {
		return readFirstOr(cursor, converter, null);
	}

	public static <T> T readFirstOr(Cursor cursor, Mapper<Cursor, T> converter, T elseValue) {
		try {
			// On a fresh cursor, moveToNext lands on the first row. An empty cursor yields
			// elseValue without calling the converter.
			return cursor.moveToNext() ? converter.apply(cursor) : elseValue;
		} finally {
			cursor.close();
		}
	}

	public static class NonNullFirstReader {
		public static <T> T read(Cursor cursor, Mapper<Cursor, T> converter) {
			return readOr(cursor, converter, null);
		}

		public static <T> T readOr(Cursor cursor, Mapper<Cursor, T> converter, T elseValue) {
			try {
				// A row whose first column is NULL is treated like an empty cursor. Column 0 is
				// checked no matter which columns the converter reads.
				boolean notEmpty = cursor.moveToNext() && !cursor.isNull(0);
				return notEmpty ? converter.apply(cursor) : elseValue;
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Read all rows from cursor and convert every row with the given converter.
	 */
	public static <T> List<T> readAll(Cursor cursor, Mapper<Cursor, T> converter) {
		List<T> result = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				// Each row is converted while the cursor sits on it. Converters must not keep the
				// cursor itself.
				result.add(converter.apply(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}




	public static Long readFirstLong(Cursor cursor) {
		// Goes through NonNullFirstReader, so an empty cursor or a NULL first column gives null
		// instead of a number.
		return NonNullFirstReader.read(cursor, Readers.LONG_READER);
	}

	/**
	 * Reads the first column of all rows as longs.
	 */
	public static List<Long> readAllLongs(Cursor cursor) {
		return readAll(cursor, Readers.LONG_READER);
	}


	public static class Readers {
		public static final Mapper<Cursor, Long> LONG_READER =
				new Mapper<Cursor, Long>() {
					@Override
					public Long apply(Cursor cursor) {
						return cursor.getLong(0);
					}
				};

		public static final Mapper<Cursor, String> STRING_READER =
				new Mapper<Cursor, String>() {
					@Override
					public String apply(Cursor cursor) {
						return cursor.getString(0);
					}
				};
	}
}
