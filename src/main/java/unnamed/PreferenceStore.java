package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One flag in the app's default preferences, under its own key.
 */
public final class PreferenceStore {

    public final SharedPreferences preferences;
    public final String key;

    public PreferenceStore(Context context, String key) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
    }

    public void save(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
