/*
 * Persists one boolean flag in a private SharedPreferences file named "SidebarPrefs". The flag
 * reads as false when it has never been set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SidebarPreferences {

    public final SharedPreferences prefs;

    public SidebarPreferences(Context context) {
        prefs = context.getSharedPreferences("SidebarPrefs", Context.MODE_PRIVATE);
    }

    public boolean isNoPermissionDialogEnabled() {
        return prefs.getBoolean("noPermissionDialogEnabled", false);
    }

    public void setNoPermissionDialogEnabled(boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean("noPermissionDialogEnabled", enabled).apply();
    }

}
