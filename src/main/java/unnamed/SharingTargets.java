/*
 * Exposes the sharingTargets content URI and registers a cursor source under that name. The
 * source's queries select from the sharing targets table, using the query's database, selection
 * and projection.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public final class SharingTargets {
    public static Uri getSharingTargetsUri() {
        return sharingTargetsUri;
    }

    public static final Uri sharingTargetsUri = MMContentProvider.buildUri("sharingTargets").build();

    public static ProviderRegistry createSharingTargetsSpec() {
        ProviderRegistry registry = new ProviderRegistry();
        registry.addCursorSource(
                "sharingTargets",
                args -> queryTargets(args, null));
        return registry;
    }

    public static Cursor queryTargets(QueryArgs args, SqlExpression column2, OrderByClause... orderByClauses) {
        return SharingTargetsTable.getTableDefinition()
                .select(args.getDatabase())
                .where(args.buildSelection(column2))
                .orderBy(orderByClauses).query(args.getProjection());
    }
}
