package unnamed;

import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public class MidriveStyles {

    /**
     * Both URIs and the registry key below use the same "midrive_styles" name. Keep them in step.
     */
    public static Uri getStylesUri() {
        return MMContentProvider.buildUri("midrive_styles").build();
    }

    public static Uri getStylesContentUri() {
        return MMContentProvider.buildNotifyUri("midrive_styles");
    }

    public static ProviderRegistry createStylesQuery() {
        ProviderRegistry bridge = new ProviderRegistry();
        // Each row is built from the style id and then filled with the style's fields.
        bridge.addCursorSource("midrive_styles", arguments -> DriveStyleSchema.createTable(arguments.getStyleId())
                .withName(arguments.getName(null))
                .withPrimaryColor(arguments.getPrimaryColor())
                .withSecondaryColor(arguments.getSecondaryColor())
                .withTextColor(arguments.getTextColor())
                .withBackgroundImage(arguments.getBackgroundImage()));
        return bridge;
    }
}
