package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the refocus editor that MediaTek cameras install beside their gallery. The vendor's
 * editor is not part of this build: its photos are told by the depth data their XMP carries, and
 * the editor is offered only where an installed activity answers its action.
 */
public final class RefocusUtils {

    public static final String ACTION_REFOCUS = "com.mediatek.action.REFOCUS";
    public static final String NS_REFOCUS = "http://ns.mediatek.com/refocus/jpsconfig/";

    private RefocusUtils() {
    }

    /** Whether a refocus photo's XMP is in xmpMeta: its depth buffer's width is set. */
    public static boolean isMtkRefocusable(KeyValueStore xmpMeta) {
        try {
            return xmpMeta != null && xmpMeta.getInteger(NS_REFOCUS, "JpsWidth") != null;
        } catch (XMPException e) {
            return false;
        }
    }

    /** Whether an installed activity edits refocus photos. */
    public static boolean hasRefocusActivity(Context context) {
        return new Intent(ACTION_REFOCUS).setType("image/jpeg")
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** Whether refocus photos can be edited here: a MediaTek device with the editor. */
    public static boolean isSupported(Context context) {
        return MediaPlayerUtils.isMtkPlatform() && hasRefocusActivity(context);
    }

    /** The editor's intent for the MediaStore image at contentUri, with its MediaStore columns. */
    public static Intent createIntent(Uri contentUri, int width, int height, String title, String data, int orientation) {
        return new Intent(ACTION_REFOCUS)
                .setDataAndType(contentUri, "image/jpeg")
                .putExtra("width", width)
                .putExtra("height", height)
                .putExtra("title", title)
                .putExtra("_data", data)
                .putExtra("orientation", orientation);
    }
}
