package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The little-one capture state that belongs to the logged-in account, kept in its own preferences
 * file; AccountManager resets it when the account logs out.
 */
public class LittleOneCaptureController
        extends VersionedPreferences {

    public LittleOneCaptureController(Context context) {
        super(context, "little-one-capture", 1);
    }

    /** Forgets everything stored for the account that logs out. */
    public void reset() {
        edit(SharedPreferences.Editor::clear);
    }
}
