/*
 * Keeps analytics events in one SQLite table of auto-numbered rows, each holding a type string and
 * a text content. insert writes an event and stores the new row id back on it. query reads events
 * that match or exclude one type, in ascending id order, optionally capped. deleteByIds removes
 * rows by the ids the events carry, so events returned by query can be passed straight back to
 * delete them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDatabase extends SQLiteOpenHelper {
	public AnalyticsDatabase(Context context) {
		super(context, "Analytics", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Analytics("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "type CHAR(30) NOT NULL, "
			+ "content LONGTEXT NOT NULL) ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so stored events are lost rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS " + "Analytics");
		onCreate(db);
	}

	public AnalyticsEvent insert(AnalyticsEvent event) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", event.getType());
		values.put("content", event.getContent());
		long id = dbWrite.insert("Analytics", null, values);
		// The id is the value SQLiteDatabase.insert returns, which is -1 when the row could not be
		// inserted.
		event.setId(id);

		return event;
	}

	public void deleteByIds(List<AnalyticsEvent> events) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		List<Long> ids = new ArrayList();
		for (AnalyticsEvent event : events) {
			ids.add(event.getId());
		}

		// The ids are joined into the SQL text, so ids 3 and 7 give id IN (3, 7).
		dbWrite.delete("Analytics", "id IN (" + TextUtils.join(", ", ids) + ")", null);
	}

	public List<AnalyticsEvent> queryByType(int limit, String type) {
		return query(limit, type, false);
	}

	public List<AnalyticsEvent> queryExcludingType(int limit, String type) {
		return query(limit, type, true);
	}

	public List<AnalyticsEvent> query(int limit, String type, boolean typeNot) {
		List<AnalyticsEvent> events = new ArrayList();
		SQLiteDatabase dbRead = getReadableDatabase();
		String[] columns = new String[]{"id", "type", "content"};
		String clause;
		if (typeNot) {
			clause = "type!=?";
		} else {
			clause = "type=?";
		}

		String[] params = new String[]{type};
		String limitStr;
		// A limit of zero or less passes null, which leaves the query unbounded.
		if (limit > 0) {
			limitStr = String.valueOf(limit);
		} else {
			limitStr = null;
		}

		Cursor cursor = dbRead.query("Analytics", columns, clause, params, null, null, "id", limitStr);

		try {
			if (cursor.moveToFirst()) {
				do {
					Long id = Long.valueOf(cursor.getString(0));
					AnalyticsEvent event = new AnalyticsEvent(id, cursor.getString(1), cursor.getString(2));
					events.add(event);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return events;
	}
}
