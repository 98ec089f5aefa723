package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * One request to the content provider: its uri and the arguments of the query call. Path
 * segments are counted after the "u/&lt;user&gt;" prefix that every route carries.
 */
public final class QueryArgs {

    public final Context context;
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

    public QueryArgs(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public String[] getProjection() {
        return projection;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    /** The requested order as one clause, or null when none was given. */
    public OrderByClause[] getSortOrder() {
        return sortOrder == null ? null : new OrderByClause[] {new OrderByClause(SqlExpression.of(sortOrder))};
    }

    /** The "limit" query parameter, or Integer.MIN_VALUE (no limit) when it is absent. */
    public int getLimit() {
        String limit = uri.getQueryParameter("limit");
        return limit == null ? Integer.MIN_VALUE : Integer.parseInt(limit);
    }

    /** The columns of the "groupBy" query parameter, or null when it is absent. */
    public SqlExpression[] getGroupBy() {
        String groupBy = uri.getQueryParameter("groupBy");
        return groupBy == null ? null : ArrayUtils.fromStringArray(groupBy.split(","));
    }

    public String getPathSegment(int index) {
        List<String> segments = uri.getPathSegments();
        int offset = !segments.isEmpty() && "u".equals(segments.get(0)) ? 2 : 0;
        return segments.get(offset + index);
    }

    public long getPathSegmentId(int index) {
        return Long.parseLong(getPathSegment(index));
    }

    /** The database of the signed-in user. */
    public SQLiteDatabase getDatabase() {
        return ServiceLocator.from(context).getSyncManager().getActiveDatabase();
    }

    /**
     * The request's own selection, with its arguments, joined by "and" to where. Either may be
     * missing.
     */
    public SqlExpression buildSelection(SqlExpression where) {
        if (selection == null || selection.isEmpty()) {
            return where;
        }
        final String text = selection;
        final String[] args = selectionArgs;
        SqlExpression requested = new SqlExpression() {
            @Override
            public int getPrecedence() {
                // Raw text may hold "or", so it is always parenthesised in a group.
                return 0;
            }

            @Override
            public void build(SqlBuilder builder) {
                builder.appendWithArgs(text, args);
            }
        };
        return where == null ? requested : requested.and(where);
    }
}
