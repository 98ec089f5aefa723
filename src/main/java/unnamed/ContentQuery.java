package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.function.Consumer;

/**
 * A query through the content resolver, built like {@link SelectQuery}: the where expression
 * becomes the selection with its values as selection arguments, and limit and group by travel as
 * the uri's query parameters that MMContentProvider reads.
 */
public final class ContentQuery {

    public final Context context;
    public final Uri uri;
    public SqlExpression where;
    public SqlExpression[] columns;
    public OrderByClause[] orderBy;
    public SqlExpression[] groupBy;
    public int limit = Integer.MIN_VALUE;

    public ContentQuery(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public ContentQuery where(SqlExpression where) {
        this.where = where;
        return this;
    }

    public ContentQuery select(SqlExpression... columns) {
        this.columns = columns;
        return this;
    }

    public ContentQuery orderBy(OrderByClause... clauses) {
        this.orderBy = clauses;
        return this;
    }

    public ContentQuery groupBy(SqlExpression... columns) {
        this.groupBy = columns;
        return this;
    }

    public ContentQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Runs the query. The caller must close the returned cursor, which may be null. */
    public Cursor query() {
        Uri.Builder target = uri.buildUpon();
        if (limit != Integer.MIN_VALUE) {
            target.appendQueryParameter("limit", String.valueOf(limit));
        }
        if (groupBy != null && groupBy.length != 0) {
            target.appendQueryParameter("groupBy", join(groupBy).getSql());
        }

        String[] projection = null;
        if (columns != null) {
            projection = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                projection[i] = columns[i].toString();
            }
        }

        String selection = null;
        String[] selectionArgs = null;
        if (where != null) {
            SqlBuilder builder = where.newBuilder();
            selection = builder.getSql();
            selectionArgs = builder.getArgs();
        }

        String sortOrder = orderBy != null && orderBy.length != 0 ? join(orderBy).getSql() : null;
        return context.getContentResolver().query(target.build(), projection, selection,
                selectionArgs, sortOrder);
    }

    /** Runs the query for the named provider columns, as {@link SelectQuery#query(String[])}. */
    public Cursor query(String[] columns) {
        return select(ArrayUtils.fromStringArray(columns)).query();
    }

    /**
     * The rows as reader sees them, queried when subscribed, like {@link SelectQuery#observeList}.
     * The cursor closes with the stream; a provider that gives no cursor fails it.
     */
    public <T extends CursorReader> Flowable<T> observeList(CursorReader<T> reader) {
        select(reader.getColumns());
        return mapRows(reader);
    }

    /** Each row of the selected columns through mapper, queried when subscribed, as observeList. */
    public <T> Flowable<T> mapRows(ThrowingFunction<Cursor, T> mapper) {
        return Flowable.generate(() -> {
            Cursor cursor = query();
            if (cursor == null) {
                throw new IllegalStateException("cursor == null");
            }
            return cursor;
        }, new CursorEmitter<>(mapper), Cursor::close);
    }

    /** The number of rows that match; 0 when the provider gives no cursor. */
    public int count() {
        Cursor cursor = query();
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The first row's value of column, or null without a row. */
    public String queryString(SqlExpression column) {
        Cursor cursor = select(column).query();
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The first row's value of column, or null without a row or for a null value. */
    public Long queryLong(SqlExpression column) {
        Cursor cursor = select(column).query();
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToNext() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Hands each row to action, then closes the cursor. */
    public void forEachRow(Consumer<Cursor> action) {
        Cursor cursor = query();
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                action.accept(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    public static SqlBuilder join(BuildableObject[] parts) {
        SqlBuilder builder = new SqlBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.apply(parts[i]);
        }
        return builder;
    }
}
