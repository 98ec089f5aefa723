package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * A named SharedPreferences file. The file remembers the version it was written with; opening it
 * with another version clears what it held.
 */
public class PreferenceStore2 {

    public static final String VERSION_KEY = "__version";

    public final SharedPreferences preferences;

    public PreferenceStore2(Context context, String name, int version) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (preferences.getInt(VERSION_KEY, version) != version) {
            preferences.edit().clear().putInt(VERSION_KEY, version).apply();
        } else if (!preferences.contains(VERSION_KEY)) {
            preferences.edit().putInt(VERSION_KEY, version).apply();
        }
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
