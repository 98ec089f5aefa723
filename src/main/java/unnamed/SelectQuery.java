/*
 * Holds the parts of a SQL select and writes them into a SqlBuilder in a fixed order: columns or
 * *, from with joins, where, group by, order by, limit. Setters overwrite earlier values and
 * return this for chaining. Every query helper calls columns(...) first, so each run permanently
 * replaces the selected columns on this object. The helpers then read or map a cursor.
 * wrapInParens turns the query into a subquery expression that is built lazily.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class SelectQuery extends SqlCursorQuery {

    public SqlExpression[] columns;
    public final TableDef table;
    public Join[] joins;
    public OrderByClause[] orderBy;
    public SqlExpression[] groupBy;

    /**
     * Integer.MIN_VALUE means no limit. Any other value, including 0 or a negative number, is
     * written out.
     */
    public int limit = Integer.MIN_VALUE;

    public SqlExpression where;

    public SelectQuery(SQLiteDatabase db, TableDef table) {
        super(db);

        this.table = table;
    }

    @Override
    public void build(SqlBuilder builder) {
        builder.append("select ");

        // columns
        if (columns != null) {
            // A non-null columns array must have at least one entry, since columns[0] is read.
            // Null selects *.
            builder.apply(columns[0]);
            for (int i = 1; i < columns.length; i++) {
                builder.append(", ");
                builder.apply(columns[i]);
            }
        } else {
            builder.append("*");
        }

        // Joins are written only after a from clause, so a null table also drops any joins.
        if (table != null) {
            builder.append(" from ");
            builder.append(table.getName());

            // additional joins
            if (joins != null) {
                for (Join join : joins) {
                    builder.append(" ");
                    builder.apply(join);
                }
            }
        }

        // where
        if (where != null) {
            builder.append(" where ");
            builder.apply(where);
        }

        // Unlike columns, an empty groupBy or orderBy array is simply skipped.
        if (groupBy != null && groupBy.length != 0) {
            builder.append(" group by ");
            builder.apply(groupBy[0]);

            for (int i = 1; i < groupBy.length; i++) {
                builder.append(", ");
                builder.apply(groupBy[i]);
            }
        }

        if (orderBy != null && orderBy.length != 0) {
            builder.append(" order by ");
            builder.apply(orderBy[0]);

            for (int i = 1; i < orderBy.length; i++) {
                builder.append(", ");
                builder.apply(orderBy[i]);
            }
        }

        if (limit != Integer.MIN_VALUE) {
            builder.append(" limit ");
            // For example, limit(1) appends " limit 1".
            builder.append(String.valueOf(limit));
        }
    }

    public SelectQuery columns(SqlExpression ... cols) {
        columns = cols;
        return this;
    }

    public int count() {
        // Replaces the selected columns with count(*) on this query itself. Later builds keep
        // selecting count(*).
        return (int) columns(SqlExpression.count())
                .createHelper()
                .count();
    }

    /**
     * Builds the SQL and its arguments, then runs rawQuery; the caller must close the returned
     * cursor.
     */
    public Cursor query(String[] columns) {
        SqlBuilder builder = columns(ArrayUtils.fromStringArray(columns))
                .newBuilder();

        return getDatabase().rawQuery(builder.getSql(), builder.getArgs());
    }

    public SelectQuery groupBy(SqlExpression ... columns) {
        groupBy = columns;
        return this;
    }

    public SelectQuery join(Join ... joins) {
        this.joins = joins;
        return this;
    }

    public SelectQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public SelectQuery orderBy(OrderByClause ... clauses) {
        this.orderBy = clauses;
        return this;
    }

    public <T extends CursorReader> Flowable<T> observeList(CursorReader<T> reader) {
        // The reader's columns become the selected columns before mapping.
        return queryMapped(columns(reader.getColumns()), reader);
    }

    public Flowable<Cursor> observeCursor(SqlExpression... columns) {
        return queryMapped(columns(columns), CursorMapper.INSTANCE);
    }

    public Long queryLong(SqlExpression ... columns) {
        Cursor cursor = queryCursor(columns(columns));
        try {
            // Reads only the first row. The result is null when there is no row or when its first
            // column is SQL NULL.
            return cursor.moveToNext() && !cursor.isNull(0)
                    ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    public String queryString(SqlExpression ... columns) {
        Cursor cursor = queryCursor(columns(columns));
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public List<Long> queryLongList(SqlExpression ... columns) {
        Cursor cursor = queryCursor(columns(columns));
        try {
            // Presized to the row count. Null cells are kept as null entries, so the list length
            // equals the row count.
            List<Long> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.isNull(0) ? null : cursor.getLong(0));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public List<String> queryStringList(SqlExpression ... columns) {
        Cursor cursor = queryCursor(columns(columns));
        try {
            List<String> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public SqlExpression wrapInParens(SqlExpression column) {
        // Sets this query's columns to the one given. The returned expression builds this object
        // again each time, so later changes to the query appear in the subquery. For example,
        // where(w).limit(1) with column id builds "(select id from t where w limit 1)".
        columns(column);
        return new SqlExpression() {

            @Override
            public void build(SqlBuilder builder) {
                builder.append("(");
                SelectQuery.this.build(builder);
                builder.append(")");
            }

            @Override
            public int getPrecedence() {
                return Integer.MAX_VALUE;
            }
        };
    }

    public SelectQuery where(SqlExpression where) {
        this.where = where;
        return this;
    }

    public static Cursor identity(Cursor cursor) throws Exception {
        return cursor;
    }
}
