package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * A named SharedPreferences file. The file remembers the version it was written with; opening it
 * with another version hands it to configureEditor, which clears what it held unless overridden.
 */
public class VersionedPreferences {

    public static final String VERSION_KEY = "__version";

    public final SharedPreferences preferences;

    public VersionedPreferences(Context context, String name, int version) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        int storedVersion = preferences.getInt(VERSION_KEY, version);
        if (storedVersion != version) {
            SharedPreferences.Editor editor = preferences.edit();
            configureEditor(storedVersion, editor);
            editor.putInt(VERSION_KEY, version).apply();
        } else if (!preferences.contains(VERSION_KEY)) {
            preferences.edit().putInt(VERSION_KEY, version).apply();
        }
    }

    /**
     * Brings a file written with another version (the one given) up to this one, through editor;
     * by default what it held is cleared.
     */
    public void configureEditor(int version, SharedPreferences.Editor editor) {
        editor.clear();
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    /** Applies the changes that change makes to an editor, in the background. */
    public final void edit(Consumer<SharedPreferences.Editor> change) {
        SharedPreferences.Editor editor = preferences.edit();
        change.accept(editor);
        editor.apply();
    }
}
