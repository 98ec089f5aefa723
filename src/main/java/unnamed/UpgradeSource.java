package unnamed;

import android.content.SharedPreferences;

/**
 * The app version now running and the one the user last saw, kept in the "upgrade_source"
 * preferences. The two differ after an upgrade until refresh records the running version.
 */
public class UpgradeSource {

    public static final String KEY_LAST_VERSION = "lastVersion";

    public SharedPreferences getPreferences() {
        return ContextHolder.getAppContext().getSharedPreferences("upgrade_source", 0);
    }

    /** Records the running version as the one last seen. */
    public void refresh() {
        getPreferences().edit().putString(KEY_LAST_VERSION, VersionInfo.getVersionName()).apply();
    }

    /** The running version. */
    public UpgradeWindow getPrimaryWindow() {
        return UpgradeWindow.parse(VersionInfo.getVersionName());
    }

    /** The version last seen; null when none was recorded. */
    public UpgradeWindow getSecondaryWindow() {
        String version = getPreferences().getString(KEY_LAST_VERSION, null);
        return version != null ? UpgradeWindow.parse(version) : null;
    }
}
