/*
 * Accumulates a SQL selection string and its positional arguments, plus ordering, grouping, having
 * and limit, then runs them against a ContentResolver or an SQLiteDatabase. Every where method
 * first calls appendConjunction. That call puts AND between terms, or OR between terms inside one
 * level of group opened by openGroup and ended by closeGroup. Arguments are added in the same
 * order as the ? placeholders they fill, while inlined values and NULL literals add none. Resolver
 * queries carry groupBy and limit as URI query parameters and do not use having; database queries
 * pass all of these to SQLiteDatabase.query.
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
import java.util.Collections;
import java.util.Iterator;

public class QueryBuilder implements Cloneable {
    public StringBuilder selection = new StringBuilder();
    public ArrayList<String> mSelectionArgs = new ArrayList<>();
    /**
     * inGroup switches the joiner to OR. needsConjunction is set after each term and cleared by
     * openGroup. For example, whereIntEquals("a", 1), openGroup, whereIsNull("b"),
     * whereLongEquals("c", 2), closeGroup gives (a=?) AND ((b IS NULL) OR (c=?)) with arguments 1
     * and 2.
     */
    public boolean inGroup = false;
    public boolean needsConjunction = false;

    public String groupBy;
    public String limit;

    public String orderBy;
    public String table;
    public Uri uri;
    public String having;

    /**
     * Replaces any earlier ordering instead of adding to it, as orderByAsc and orderBy also do, so
     * the last call wins.
     */
    public QueryBuilder orderByDesc(String column) {
        orderBy = column + " DESC";
        return this;
    }

    public Cursor queryUri(ContentResolver resolver, Uri queryUri, String[] projection) {
        // groupBy and limit are appended as URI query parameters only when they are non-empty;
        // reading them is left to the provider.
        queryUri = buildUriWithLimit(buildUriWithGroupBy(queryUri));
        Cursor cursor = resolver.query(queryUri, projection, getSelection(), getSelectionArgs(), orderBy);
        // A null cursor from the resolver becomes an IllegalStateException, so a caller of this
        // method always receives a cursor it must close.
        if (cursor == null) {
            throw new IllegalStateException("cursor == null");
        } else {
            return cursor;
        }
    }

    @Deprecated
    public Cursor queryDefaultUri(ContentResolver resolver, String[] projection) {
        checkUri();
        return queryUri(resolver, uri, projection);
    }

    public Cursor queryWithContext(Context context, Uri queryUri, String[] projection) {
        return queryUri(context.getContentResolver(), queryUri, projection);
    }

    public Cursor queryDatabase(SQLiteDatabase database, String tableName, String[] columns) {
        // Unlike the resolver path, groupBy, having and limit all go directly into
        // SQLiteDatabase.query here.
        return database.query(tableName, columns, getSelection(), getSelectionArgs(), groupBy, having, orderBy, limit);
    }

    public Cursor queryTable(SQLiteDatabase database, String[] columns) {
        checkTable();
        return queryDatabase(database, table, columns);
    }

    public QueryBuilder setTable(String table) {
        this.table = table;
        return this;
    }

    @Deprecated
    public int updateTable(SQLiteDatabase database, ContentValues values) {
        checkTable();
        return update(database, table, values);
    }

    public int update(SQLiteDatabase database, String tableName, ContentValues values) {
        // Uses only the selection and its arguments. With no terms added the selection is empty,
        // Android then adds no WHERE clause, and every row is updated.
        return database.update(tableName, values, getSelection(), getSelectionArgs());
    }

    public QueryBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public QueryBuilder whereRaw(String clause, String... args) {
        // An empty clause is skipped entirely, including its args and the joiner. A non-empty one
        // is wrapped in parentheses, so an OR inside it stays grouped against neighbouring AND
        // terms.
        if (NullSafeStrings.isEmpty(clause)) {
            return this;
        } else {
            appendConjunction();
            selection.append("(").append(clause).append(")");
            if (args != null && args.length > 0) {
                Collections.addAll(mSelectionArgs, args);
            }

            return this;
        }
    }

    public QueryBuilder whereIntEquals(String column, int value) {
        appendConjunction();
        selection.append("(").append(column).append("=?)");
        mSelectionArgs.add(String.valueOf(value));
        return this;
    }

    public QueryBuilder whereLongEquals(String column, long value) {
        appendConjunction();
        selection.append("(").append(column).append("=?)");
        mSelectionArgs.add(String.valueOf(value));
        return this;
    }

    public QueryBuilder whereStringEquals(String column, String value) {
        // An SQL comparison with NULL is never true, so a null value switches to an IS NULL test
        // instead of binding it.
        if (value == null) {
            return whereIsNull(column);
        } else {
            appendConjunction();
            selection.append("(").append(column).append("=?)");
            mSelectionArgs.add(value);
            return this;
        }
    }

    public QueryBuilder whereBitSet(String column, int mask) {
        appendConjunction();
        // The term is the bitwise AND itself, which SQLite treats as true when it is nonzero. For
        // mask 4, a row with value 6 matches and a row with value 2 does not.
        selection.append("(").append(column).append("&?)");
        mSelectionArgs.add(String.valueOf(mask));
        return this;
    }

    public QueryBuilder whereBitNotSet(String column, int mask) {
        appendConjunction();
        selection.append("((").append(column).append("&?) = 0)");
        mSelectionArgs.add(String.valueOf(mask));
        return this;
    }

    public QueryBuilder whereInCollection(String column, Collection<?> values) {
        int size;
        if (values != null) {
            size = values.size();
        } else {
            size = 0;
        }

        if (size == 0) {
            throw new IllegalArgumentException("values are empty");
        } else {
            StringBuilder builder = selection;
            // Pre-sizes the buffer for the prefix plus about two characters per value; this is
            // only a capacity hint.
            builder.ensureCapacity(builder.length() + 25 + size * 2);
            appendConjunction();
            Iterator<?> iterator = values.iterator();
            Object first = iterator.next();
            // Long values are inlined into the SQL; anything else is bound as an argument
            boolean useArgs;
            // Only the first element's type is checked, and that choice applies to every element.
            // For example, 3L and 5L give (col IN (3,5)) with no arguments, while "x" and "y" give
            // (col IN (?,?)) and add x and y.
            if (!(first instanceof Long)) {
                useArgs = true;
            } else {
                useArgs = false;
            }

            selection.append("(").append(column).append(" IN (");
            if (useArgs) {
                selection.append('?');
            } else {
                selection.append(first);
            }

            for(int i = 1; i < size; ++i) {
                selection.append(',');
                if (useArgs) {
                    selection.append('?');
                } else {
                    selection.append(iterator.next());
                }
            }

            selection.append("))");
            if (useArgs) {
                mSelectionArgs.ensureCapacity(mSelectionArgs.size() + size);
                // In the argument branch the placeholder loop never advanced the iterator, so
                // first is added explicitly and the while loop continues from the second element.
                mSelectionArgs.add(String.valueOf(first));

                while(iterator.hasNext()) {
                    mSelectionArgs.add(String.valueOf(iterator.next()));
                }
            }

            return this;
        }
    }

    public QueryBuilder whereLongInArray(String column, long[] values) {
        int length;
        if (values != null) {
            length = values.length;
        } else {
            length = 0;
        }

        if (length == 0) {
            throw new IllegalArgumentException("values are empty");
        } else {
            StringBuilder builder = selection;
            builder.ensureCapacity(builder.length() + 25 + length * 2);
            appendConjunction();
            // Every value is inlined as a decimal literal and no argument is added, so 3 and 5
            // give (col IN (3,5)).
            selection.append("(").append(column).append(" IN (").append(values[0]);

            for(int i = 1; i < length; ++i) {
                selection.append(',');
                selection.append(values[i]);
            }

            selection.append("))");
            return this;
        }
    }

    public QueryBuilder whereInArray(String column, Object... values) {
        int length;
        if (values != null) {
            length = values.length;
        } else {
            length = 0;
        }

        if (length == 0) {
            throw new IllegalArgumentException("values are empty");
        } else {
            StringBuilder builder = selection;
            builder.ensureCapacity(builder.length() + 25 + length * 2);
            appendConjunction();
            // Example: values 1, null and "z" give (col IN (?,NULL,?)) with arguments 1 and z.
            selection.append("(").append(column).append(" IN (").append(values[0] != null ? "?" : "NULL");

            for(int i = 1; i < length; ++i) {
                selection.append(values[i] != null ? ",?" : ",NULL");
            }

            selection.append("))");
            mSelectionArgs.ensureCapacity(mSelectionArgs.size() + length);
            Object[] items = values;
            length = values.length;

            for(int i = 0; i < length; ++i) {
                Object item = items[i];
                String arg;
                // A null element is written as a NULL literal and adds no argument.
                if (item != null) {
                    arg = item.toString();
                } else {
                    arg = null;
                }

                if (item != null) {
                    mSelectionArgs.add(arg);
                }
            }

            return this;
        }
    }

    public QueryBuilder whereStringIs(String column, String value) {
        if (value == null) {
            return whereIsNull(column);
        } else {
            appendConjunction();
            // For non-null values, IS ? matches like = ?; a null value goes to whereIsNull
            // instead.
            selection.append("(").append(column).append(" IS ?)");
            mSelectionArgs.add(value);
            return this;
        }
    }

    public QueryBuilder whereFalse(String column) {
        appendConjunction();
        selection.append("(").append(column).append("=0)");
        return this;
    }

    public QueryBuilder whereStringIsNot(String column, String value) {
        if (value == null) {
            return whereIsNotNull(column);
        } else {
            appendConjunction();
            selection.append("(").append(column).append(" IS NOT ?)");
            mSelectionArgs.add(value);
            return this;
        }
    }

    public QueryBuilder whereIsNotNull(String column) {
        appendConjunction();
        selection.append("(").append(column).append(" IS NOT NULL)");
        return this;
    }

    public QueryBuilder whereIsNull(String column) {
        appendConjunction();
        selection.append("(").append(column).append(" IS NULL)");
        return this;
    }

    public QueryBuilder whereNotZero(String column) {
        appendConjunction();
        selection.append("(").append(column).append("!=0)");
        return this;
    }

    public QueryBuilder whereNotEquals(String column, long value) {
        appendConjunction();
        selection.append("(").append(column).append("!=?)");
        mSelectionArgs.add(String.valueOf(value));
        return this;
    }

    /**
     * Guards the deprecated helpers that rely on the stored table; checkUri below does the same
     * for queryDefaultUri.
     */
    public final void checkTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public final void checkUri() {
        if (uri == null) {
            throw new IllegalStateException("Uri not specified");
        }
    }

    public int count(ContentResolver resolver, Uri queryUri) {
        // Reads the single count(*) column of the first row, or returns 0 when there is no row.
        // The finally block closes the cursor on both paths. This builder's orderBy, groupBy and
        // limit still apply to the query.
        Cursor cursor = queryUri(resolver, queryUri, new String[]{"count(*)"});

        int result;
        try {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
                return result;
            }

            result = 0;
        } finally {
            cursor.close();
        }

        return result;
    }

    public int countWithContext(Context context, Uri queryUri) {
        return count(context.getContentResolver(), queryUri);
    }

    @Deprecated
    public int countDefaultTable(SQLiteDatabase database) {
        checkTable();
        return countInTable(database, table);
    }

    public int countInTable(SQLiteDatabase database, String tableName) {
        // Works like count but goes through queryDatabase. With groupBy set, SQLite returns one
        // row per group, and only the first group's count is read.
        Cursor cursor = queryDatabase(database, tableName, new String[]{"count(*)"});

        int result;
        try {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
                return result;
            }

            result = 0;
        } finally {
            cursor.close();
        }

        return result;
    }

    @Deprecated
    public int delete(SQLiteDatabase database) {
        checkTable();
        return deleteFromTable(database, table);
    }

    public int deleteFromTable(SQLiteDatabase database, String tableName) {
        // As in update, only the selection and its arguments are used, so an empty selection
        // deletes every row.
        return database.delete(tableName, getSelection(), getSelectionArgs());
    }

    public QueryBuilder closeGroup() {
        // Only one level of group is allowed: closeGroup without an open group, or openGroup
        // inside one, throws IllegalStateException. needsConjunction stays true after closing, so
        // the next term is joined with AND.
        if (!inGroup) {
            throw new IllegalStateException();
        } else {
            inGroup = false;
            selection.append(")");
            return this;
        }
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getSelectionArgs() {
        // Copies the arguments into a new array on each call, so changing that array does not
        // alter the builder.
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public final Uri buildUriWithGroupBy(Uri uri) {
        return !NullSafeStrings.isEmpty(groupBy) ? uri.buildUpon().appendQueryParameter("groupBy", groupBy).build() : uri;
    }

    public QueryBuilder groupBy(String... groupBy) {
        // Joins the columns with ", " into one clause, replacing any earlier grouping.
        this.groupBy = NullSafeStrings.join(", ", groupBy);
        return this;
    }

    public QueryBuilder having(String having) {
        this.having = having;
        return this;
    }

    public final void appendConjunction() {
        if (needsConjunction) {
            // Nothing is written before the first top-level term or before the first term after
            // openGroup.
            selection.append(inGroup ? " OR " : " AND ");
        }

        needsConjunction = true;
    }

    public final Uri buildUriWithLimit(Uri uri) {
        return !NullSafeStrings.isEmpty(limit) ? uri.buildUpon().appendQueryParameter("limit", limit).build() : uri;
    }

    public QueryBuilder limit(String limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder openGroup() {
        if (inGroup) {
            throw new IllegalStateException();
        }

        appendConjunction();
        inGroup = true;
        // A joiner is written before the opening parenthesis, then needsConjunction is cleared so
        // the group's first term starts without OR.
        needsConjunction = false;
        selection.append("(");
        return this;
    }

    public QueryBuilder orderByAsc(String column) {
        orderBy = column + " ASC";
        return this;
    }

    public QueryBuilder orderBy(String... columns) {
        orderBy = NullSafeStrings.join(", ", columns);
        return this;
    }
}
