package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the refocus editor of ZTE cameras. The vendor's editor is not part of this build: it
 * is offered only where an installed activity answers its action, and it opens the photo's file.
 */
public final class ZteRefocusUtils {

    public static final String ACTION_REFOCUS = "com.zte.camera.action.REFOCUS";

    private ZteRefocusUtils() {
    }

    /** Whether an installed activity edits ZTE refocus photos. */
    public static boolean isSupported(Context context) {
        return new Intent(ACTION_REFOCUS).setType("image/jpeg")
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** The editor's intent for the photo at path, a file on the device. */
    public static Intent createIntent(String path) {
        return new Intent(ACTION_REFOCUS).setDataAndType(Uri.fromFile(new File(path)), "image/jpeg");
    }
}
