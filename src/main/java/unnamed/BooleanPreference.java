/*
 * Reads and writes one boolean SharedPreferences value under a key; the default given to the
 * constructor is handed to the base class.
 */
package unnamed;

import android.content.SharedPreferences;

public class BooleanPreference extends BasePreference<Boolean> {

    public BooleanPreference(String key, boolean defaultValue) {
        super(key);
        setDefault(defaultValue);
    }

    @Override
    public Boolean read(SharedPreferences prefs, String key) {
        // A missing key reads as false here, whatever default the constructor was given.
        return readOrDefault(prefs, key, false);
    }

    @Override
    public Boolean readOrDefault(SharedPreferences prefs, String key, Boolean def) {
        return prefs.getBoolean(key, def);
    }

    @Override
    public void write(SharedPreferences prefs, String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

}
