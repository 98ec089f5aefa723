package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads single values from the app's default shared preferences.
 */
public final class PreferenceReader {

    /**
     * Null when no value is stored under the key.
     */
    public static String readString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
