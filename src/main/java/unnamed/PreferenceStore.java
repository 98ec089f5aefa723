package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A flag kept in a preferences file of its own, under the file's name.
 */
public final class PreferenceStore {

    public final SharedPreferences preferences;
    public final String name;

    public PreferenceStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.name = name;
    }

    public void save(boolean value) {
        preferences.edit().putBoolean(name, value).apply();
    }
}
