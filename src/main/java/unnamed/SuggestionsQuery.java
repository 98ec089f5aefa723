/*
 * Defines the suggestions content URI and a provider that answers it. The provider selects from
 * the drive suggestions table using the query arguments' database, selection, limit and
 * projection.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public final class SuggestionsQuery
{
    public static final Uri SUGGESTIONS_URI = MMContentProvider.buildUri("suggestions").build();

    public static Uri getUri()
    {
        return SUGGESTIONS_URI;
    }

    public static ProviderRegistry buildProvider()
    {
        ProviderRegistry registry = new ProviderRegistry();
        // The registered source passes null as the searched column and no orderBy clauses, so no
        // ordering is requested.
        registry.addCursorSource("suggestions", args -> querySuggestions(args, null));
        return registry;
    }

    public static boolean matchesUri(Uri uri)
    {
        // Compares the URI with equalsSafe, so a null URI can also be checked.
        return NullSafe.equalsSafe(uri, SUGGESTIONS_URI);
    }

    public static Cursor querySuggestions(QueryArgs args, SqlExpression searchedColumn, OrderByClause... orderBy)
    {
        return DriveSuggestionsTable.getTable().select(args.getDatabase()).where(args.buildSelection(searchedColumn)).orderBy(orderBy)
                .limit(args.getLimit())
                .query(args.getProjection());
    }
}
