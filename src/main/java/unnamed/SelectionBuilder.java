/*
 * Builds the WHERE clause and its bound arguments for an Android query or update, one condition
 * per where call, joined by AND, then runs it through a ContentResolver or SQLiteDatabase. Each
 * where method appends its condition text to selection and its values to selectionArgs in the same
 * order as its ? placeholders, so both should be built only through these methods. Calls chain,
 * since each returns this.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SelectionBuilder {

	public StringBuilder selection = new StringBuilder();
	public ArrayList<String> selectionArgs = new ArrayList<>();
	public String sortOrder;
	/**
	 * True once any condition has been written, so that every later condition is joined to it by
	 * AND.
	 */
	public boolean hasCondition = false;

	public String getSelection() {
		return selection.toString();
	}

	public final String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public final void appendAndIfNeeded() {
		if (hasCondition) selection.append(" AND ");
		hasCondition = true;
	}

	public SelectionBuilder orderBy(String... column) {
		this.sortOrder = NullSafeStrings.join(", ", column);
		return this;
	}

	public Cursor query(ContentResolver resolver, Uri uri, String[] columns) {
		Cursor cursor = resolver.query(uri, columns, getSelection(),
				getSelectionArgs(), sortOrder);
		// ContentResolver.query can return null; this turns that into an exception, so callers
		// never receive a null cursor.
		if (cursor == null) throw new IllegalStateException("cursor == null");
		return cursor;
	}

	public Cursor query(Context context, Uri uri, String[] columns) {
		return query(context.getContentResolver(), uri, columns);
	}

	public Cursor queryDatabase(SQLiteDatabase db, String table,
			String[] columns) {
		// No group by, having or limit is passed; only the built selection and sortOrder apply.
		return db.query(table, columns, getSelection(), getSelectionArgs(),
				null, null, sortOrder, null);
	}

	public int update(SQLiteDatabase db, String table, ContentValues values) {
		return db.update(table, values, getSelection(), getSelectionArgs());
	}

	public SelectionBuilder whereEquals(String column, int value) {
		appendAndIfNeeded();
		selection.append("(").append(column).append("=?)");
		selectionArgs.add(String.valueOf(value));
		return this;
	}

	public SelectionBuilder whereInCollection(String column, Collection<?> values) {
		final int count = values != null ? values.size() : 0;
		// An empty or null collection adds the condition 0, which SQLite reads as false, so the
		// query matches no rows.
		if (count == 0) {
			appendAndIfNeeded();
			selection.append("0");
			return this;
		}

		// A size hint only: room for the column, the brackets and about two characters per
		// element.
		selection.ensureCapacity(selection.length() + 25 + count * 2);
		appendAndIfNeeded();

		Iterator<?> iterator = values.iterator();
		Object first = iterator.next();
		// Long values are inlined, anything else is bound as an argument
		boolean isNumber = first instanceof Long;
		selection.append("(").append(column).append(" IN (");
		if (isNumber) selection.append(first);
		else selection.append('?');
		// The first element's type decides for all of them: values 3L, 5L give (col IN (3,5)) with
		// no arguments, while "a", "b" give (col IN (?,?)) with the arguments "a" and "b".
		for (int i = 1; i < count; i++) {
			selection.append(',');
			if (isNumber) selection.append(iterator.next());
			else selection.append('?');
		}
		selection.append("))");

		if (!isNumber) {
			selectionArgs.ensureCapacity(selectionArgs.size() + count);
			// The first element was already taken from the iterator, so it is added before the
			// rest to keep the arguments in placeholder order.
			selectionArgs.add(String.valueOf(first));
			while (iterator.hasNext())
				selectionArgs.add(String.valueOf(iterator.next()));
		}

		return this;
	}

	public SelectionBuilder whereInArray(String column, Object... values) {
		// Unlike whereInCollection, every element is bound as an argument, whatever its type.
		final int count = values != null ? values.length : 0;
		if (count == 0) {
			appendAndIfNeeded();
			selection.append("0");
			return this;
		}

		selection.ensureCapacity(selection.length() + 25 + count * 2);
		appendAndIfNeeded();
		selection.append("(").append(column).append(" IN (?");
		for (int i = 1; i < count; i++) selection.append(",?");
		selection.append("))");

		selectionArgs.ensureCapacity(selectionArgs.size() + count);
		for (Object item : values) {
			// A null element is added as the string "null", as in whereInCollection.
			selectionArgs.add(String.valueOf(item));
		}

		return this;
	}

	public SelectionBuilder whereNull(String column) {
		appendAndIfNeeded();
		selection.append("(").append(column).append(" IS NULL)");
		return this;
	}

	public SelectionBuilder whereNotZero(String column) {
		appendAndIfNeeded();
		selection.append("(").append(column).append("!=0)");
		return this;
	}

}
