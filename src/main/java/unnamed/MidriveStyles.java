/*
 * Supplies the content URIs for the "midrive_styles" path: a plain URI from buildUri and a notify
 * URI from buildNotifyUri. createStylesQuery returns a new ProviderRegistry that answers that path
 * by querying the DriveStyleSchema table.
 */
package unnamed;

import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public class MidriveStyles {

    public static Uri getStylesUri() {
        return MMContentProvider.buildUri("midrive_styles").build();
    }

    public static Uri getStylesContentUri() {
        return MMContentProvider.buildNotifyUri("midrive_styles");
    }

    public static ProviderRegistry createStylesQuery() {
        ProviderRegistry bridge = new ProviderRegistry();
        // The query takes the provider call's selection, order, limit, grouping and projection.
        bridge.addCursorSource("midrive_styles", arguments -> DriveStyleSchema.createTable(arguments.getDatabase())
                .where(arguments.buildSelection(null))
                .orderBy(arguments.getSortOrder())
                .limit(arguments.getLimit())
                .groupBy(arguments.getGroupBy())
                .query(arguments.getProjection()));
        // Each call returns a new registry holding only this source.
        return bridge;
    }
}
