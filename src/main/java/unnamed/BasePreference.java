/*
 * Holds a preference key and a replaceable default; subclasses do the typed reads and writes.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * A typed value stored under one key of a SharedPreferences file.
 */
public abstract class BasePreference<T> {

    public final String key;
    /**
     * Null until setDefault runs.
     */
    public T defaultValue;

    public BasePreference(String key) {
        this.key = key;
    }

    public final void setDefault(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Each method takes its key as a parameter, which need not match the key field.
     */
    public abstract T read(SharedPreferences prefs, String key);

    public abstract T readOrDefault(SharedPreferences prefs, String key, T def);

    public abstract void write(SharedPreferences prefs, String key, T value);
}
