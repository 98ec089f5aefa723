/*
 * Reads typed values for a fixed set of columns from the row a Cursor currently points at. apply()
 * binds the cursor and returns the reader itself, so one instance can be reused row by row, and
 * every getter needs apply() to have run first. When a table is given, a column's cursor position
 * comes from a map indexed by its table index. Otherwise it is found by identity in the columns
 * array. A column not found yields null or 0.
 */
package unnamed;

import android.database.Cursor;

import java.util.Arrays;
import java.util.BitSet;

public class CursorReader<T extends CursorReader>
		implements RowValues, ThrowingFunction<Cursor, T> {

	public final TableDef table;

	public final Column[] columns;

	public final int[] columnIndexMap;

	public Cursor cursor;

	public final BitSet presentColumns;

	public CursorReader(Column... columns) {
		this(null, columns);
	}

	/**
	 *
	 * @param table may be null; columns are then looked up by position in {@code columns}
	 * @param columns columns to read
	 */
	public CursorReader(TableDef table, Column[] columns) {
		this.table = table;
		this.columns = columns;

		if (this.table != null) {
			this.columnIndexMap = buildColumnIndexMap(table, columns);
			this.presentColumns = buildPresentColumns(table, columns);
		} else {
			// With no table, the map is empty and no column is marked present.
			this.columnIndexMap = new int[0];
			this.presentColumns = new BitSet();
		}
	}

	public static BitSet buildPresentColumns(TableDef table, Column[] columns) {
		final BitSet bitSet = new BitSet();

		for (Column columnDef : columns) {
			if (columnDef.belongsTo(table)) {
				bitSet.set(columnDef.getIndex(), true);
			}
		}

		return bitSet;
	}

	public static int[] buildColumnIndexMap(TableDef table, Column[] columns) {
		// The map has one slot per table column, with -1 meaning not requested. For example, a
		// five-column table with columns = [c3, c0] gives [1, -1, -1, 0, -1].
		final int[] map = new int[table.getColumns().length];
		Arrays.fill(map, -1);

		for (int i = 0; i < columns.length; i++) {
			if (columns[i].belongsTo(table)) {
				map[columns[i].getIndex()] = i;
			}
		}

		return map;
	}

	@Override
	public final Object getValue(Column column) {
		final int index = indexOf(column);
		if (index < 0)
			return null;

		// Values are boxed according to the cursor's storage type: integers become Long and floats
		// become Double.
		switch (cursor.getType(index)) {
			case Cursor.FIELD_TYPE_NULL: {
				return null;
			}
			case Cursor.FIELD_TYPE_STRING: {
				return cursor.getString(index);
			}
			case Cursor.FIELD_TYPE_INTEGER: {
				return cursor.getLong(index);
			}
			case Cursor.FIELD_TYPE_FLOAT: {
				return cursor.getDouble(index);
			}
			case Cursor.FIELD_TYPE_BLOB: {
				return cursor.getBlob(index);
			}
			default: {
				return null;
			}

		}
	}

	@Override
	public final BitSet getPresentColumns() {
		return presentColumns;
	}

	@Override
	public T apply(Cursor cursor) {
		this.cursor = cursor;
		// The cast is unchecked, and the same instance is returned with the new cursor bound.
		return (T)this;
	}

	public final Column[] getColumns() {
		return columns;
	}

	public final Cursor getCursor() {
		return cursor;
	}

	public final byte[] getBlob(Column column) {
		final int index = indexOf(column);
		return index >= 0 ? cursor.getBlob(index) : null;
	}

	public final double getDouble(Column column) {
		final int index = indexOf(column);
		return index >= 0 ? cursor.getDouble(index) : 0;
	}

	public final int getInt(Column column) {
		final int index = indexOf(column);
		return index >= 0 ? cursor.getInt(index) : 0;
	}

	public final long getLong(Column column) {
		final int index = indexOf(column);
		return index >= 0 ? cursor.getLong(index) : 0;
	}

	public final Double getNullableDouble(Column column) {
		final int index = indexOf(column);
		// The nullable getters return null for both a missing column and an SQL NULL, where
		// getDouble and getLong return 0 for a missing column.
		return index >= 0 && !cursor.isNull(index) ? cursor.getDouble(index) : null;
	}

	public final Long getNullableLong(Column column) {
		final int index = indexOf(column);
		return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : null;
	}

	public final String getString(Column column) {
		final int index = indexOf(column);
		return index >= 0 ? cursor.getString(index) : null;
	}

	public final int getPosition() {
		return cursor.getPosition();
	}

	public final int indexOf(Column column) {
		// The index returned is a position in columns and is also used as the cursor column index,
		// so the cursor's projection must list the columns in that same order.
		if (!column.belongsTo(table)) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] == column) {
					return i;
				}
			}
		} else {
			final int index = columnIndexMap[column.getIndex()];
			if (index >= 0) {
				return index;
			}
		}

		return -1;
	}

}
