/*
 * Persists one boolean under the key "getUsedOnce" in the private "DragAndDropPrefs" file; it
 * reads false until setUsedOnce stores a value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class DragAndDropPrefs {
    public final SharedPreferences prefs;

    public DragAndDropPrefs(Context context) {
        this.prefs = context.getSharedPreferences("DragAndDropPrefs", Context.MODE_PRIVATE);
    }

    public boolean isUsedOnce() {
        return prefs.getBoolean("getUsedOnce", false);
    }

    public void setUsedOnce(boolean usedOnce) {
        prefs.edit().putBoolean("getUsedOnce", usedOnce).apply();
    }
}
