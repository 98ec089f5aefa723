package unnamed;

import android.content.SharedPreferences;

/**
 * Keeps the last value loaded for a key, and the latest pending value, in the "google_photos"
 * preferences, so both outlive the process. One key is kept at a time: writing another replaces it.
 */
public class DiskStore {

    public static final String KEY_KEY = "key";
    public static final String KEY_VALUE = "value";
    public static final String KEY_LATEST = "latest";

    public SharedPreferences getPreferences() {
        return ContextHolder.getAppContext().getSharedPreferences("google_photos", 0);
    }

    /** The value stored for key, or null when another key or nothing is stored. */
    public String read(String key) {
        SharedPreferences preferences = getPreferences();
        return key != null && key.equals(preferences.getString(KEY_KEY, null))
                ? preferences.getString(KEY_VALUE, null) : null;
    }

    /** Stores value under key; a null key forgets the stored pair. */
    public void write(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (key == null) {
            editor.remove(KEY_KEY).remove(KEY_VALUE);
        } else {
            editor.putString(KEY_KEY, key).putString(KEY_VALUE, value);
        }
        editor.apply();
    }

    public String readLatest() {
        return getPreferences().getString(KEY_LATEST, null);
    }

    public void writeLatest(String value) {
        getPreferences().edit().putString(KEY_LATEST, value).apply();
    }

    /** Forgets the stored key and its value. */
    public void clear() {
        write(null, null);
    }

    /** Forgets everything, the latest pending value too. */
    public void release() {
        getPreferences().edit().clear().apply();
    }
}
