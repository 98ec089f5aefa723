/*
 * Runs SQL from a QueryProvider against one SQLiteDatabase. queryCursor returns the Cursor itself.
 * queryMapped returns a Flowable that opens the cursor for each subscriber, maps rows through
 * CursorEmitter and closes the cursor when done.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

public abstract class SqlCursorQuery extends SqlBase {

	public final SqlDatabaseQuery createHelper() {
		return newBuilder().compile(database);
	}

	public final SQLiteDatabase database;

	public SqlCursorQuery(SQLiteDatabase db) {
		database = db;
	}

	public final <T> Flowable<T> queryMapped(QueryProvider queryProvider,
			ThrowingFunction<Cursor, T> cursorMapper) {
		return Flowable.generate(
				createCursorCallable(queryProvider.getSqlQuery()),
				new CursorEmitter<>(cursorMapper),
				Cursor::close);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public final Cursor queryCursor(QueryProvider queryProvider) {
		SqlBuilder sqlQuery = queryProvider.getSqlQuery();
		return database.rawQuery(sqlQuery.getSql(), sqlQuery.getArgs());
	}

	/**
	 * The SQL text and the args are read when the callable is built, not when it runs. The
	 * callable throws instead of passing on a null cursor.
	 */
	public final Callable<Cursor> createCursorCallable(SqlBuilder sqlQuery) {
		SQLiteDatabase db = database;
		String query = sqlQuery.getSql();
		String[] strings = sqlQuery.getArgs();
		return () -> {
			Cursor cursor = db.rawQuery(query, strings);
			if (cursor == null) {
				throw new IllegalStateException("cursor == null");
			}
			return cursor;
		};
	}

	public final SQLiteDatabase getDatabase() {
		return database;
	}

}
