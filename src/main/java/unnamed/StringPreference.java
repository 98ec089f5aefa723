/*
 * Reads and writes one String preference through SharedPreferences; read returns null when the key
 * is absent.
 */
package unnamed;

import android.content.SharedPreferences;

public class StringPreference extends BasePreference<String> {
  public StringPreference(String key) {
    super(key);
  }

  @Override
  public String read(SharedPreferences prefs, String key) {
    return readOrDefault(prefs, key, null);
  }

  @Override
  public String readOrDefault(SharedPreferences prefs,
                                     String key,
                                     String defaultValue) {
    return prefs.getString(key, defaultValue);
  }

  @Override
  public void write(SharedPreferences prefs, String key, String value) {
    // apply updates the in-memory values at once and writes to disk in the background, so no
    // success result is returned.
    prefs.edit().putString(key, value).apply();
  }
}
