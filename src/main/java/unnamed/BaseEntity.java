package unnamed;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Objects;

/**
 * One row of a table held in memory: a value for each of the columns it was made with. Getters
 * read a column, putters write one; a column the row does not hold reads as 0 or null.
 */
public class BaseEntity implements RowValues {

    public final TableDef table;
    public final Object[] values;
    public final BitSet presentColumns = new BitSet();

    /** An empty row holding the given columns of table. */
    public BaseEntity(TableDef table, Column[] columns) {
        this.table = table;
        this.values = new Object[table.getColumns().length];
        for (Column column : columns) {
            if (column.belongsTo(table)) {
                presentColumns.set(column.getIndex());
            }
        }
    }

    /** A copy of the values that source holds in the columns of table. */
    public BaseEntity(TableDef table, Object source) {
        this.table = table;
        this.values = new Object[table.getColumns().length];
        RowValues row = (RowValues) source;
        Column[] columns = table.getColumns();
        BitSet present = row.getPresentColumns();
        for (int i = present.nextSetBit(0); i >= 0 && i < columns.length; i = present.nextSetBit(i + 1)) {
            presentColumns.set(i);
            values[i] = row.getValue(columns[i]);
        }
    }

    public final TableDef getTable() {
        return table;
    }

    @Override
    public final Object getValue(Column column) {
        return column.belongsTo(table) ? values[column.getIndex()] : null;
    }

    @Override
    public final BitSet getPresentColumns() {
        return presentColumns;
    }

    public final long getLong(Column column) {
        Object value = getValue(column);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public final Long getLongOrNull(Column column) {
        Object value = getValue(column);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public final int getInt(Column column) {
        return (int) getLong(column);
    }

    public final double getDouble(Column column) {
        Object value = getValue(column);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    public final String getString(Column column) {
        Object value = getValue(column);
        return value == null ? null : value.toString();
    }

    public final byte[] getBlob(Column column) {
        Object value = getValue(column);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public final void putValue(Column column, Object value) {
        if (!column.belongsTo(table)) {
            throw new IllegalArgumentException(column.getName() + " is not a column of " + table.getName());
        }
        presentColumns.set(column.getIndex());
        values[column.getIndex()] = value;
    }

    public final void putLong(Column column, long value) {
        putValue(column, value);
    }

    public final void putLongOrNull(Column column, Long value) {
        putValue(column, value);
    }

    public final void putDouble(Column column, double value) {
        putValue(column, value);
    }

    public final void putString(Column column, String value) {
        putValue(column, value);
    }

    /** Whether other holds the same value in every column this row holds. */
    public final boolean matches(RowValues other) {
        Column[] columns = table.getColumns();
        for (int i = presentColumns.nextSetBit(0); i >= 0; i = presentColumns.nextSetBit(i + 1)) {
            Object mine = values[i];
            Object theirs = other.getValue(columns[i]);
            boolean same = mine instanceof byte[] && theirs instanceof byte[]
                    ? Arrays.equals((byte[]) mine, (byte[]) theirs)
                    : Objects.equals(mine, theirs);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds each value this row holds to the statement's indexed argument of its column's table
     * index, as a row built with RowBuilder.addAll reserves them.
     */
    public final void bindTo(SqlDatabaseQuery statement) {
        for (int i = presentColumns.nextSetBit(0); i >= 0; i = presentColumns.nextSetBit(i + 1)) {
            Object value = values[i];
            if (value == null) {
                statement.bindNull(i);
            } else if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(i, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(i, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                statement.bindBlob(i, (byte[]) value);
            } else {
                statement.bindString(i, value.toString());
            }
        }
    }
}
