package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LegacyAppPrefsUpgrade {

    /**
     * Reads appVersion once and removes it, so any later call gets the default 830.
     */
    public static int getAndClearAppVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);

        // 830 is used if the setting is not available
        // (e.g. new installation)
        int actualVersion = prefs.getInt("appVersion", 830);

        // the value is read only here, so it is cleared
        prefs.edit()
                .remove("appVersion")
                .apply();

        return actualVersion;
    }

    public static int resolveUpgradeVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);
        // Only an install that an older version left its app prefs on has something to upgrade.
        if (prefs.getAll().isEmpty()) {
            return 0;
        }

        // The default here is 0, not the 830 used in getAndClearAppVersion, so a missing value
        // maps to upgrade step 1.
        int appVersion = prefs.getInt("appVersion", 0);
        int upgradeVersion = prefs.getInt("upgradeVersion", 0);
        AppLog.info("AppUpgrades", "non-empty app prefs: appVersion=%d upgradeVersion=%d",
                appVersion, upgradeVersion);

        SharedPreferences.Editor editor = prefs.edit();
        // upgradeVersion is used only once; appVersion is kept by this method.
        editor.remove("upgradeVersion");

        int mode = prefs.getInt("_version", 0);

        if (mode == 0) {
            // no prefs version stored yet; start at 1
            mode = 1;

            editor.putInt("_version", mode);
            AppLog.info("AppUpgrades", "fixed app prefs version: set to 1");
        }

        editor.apply();

        // derive the upgrade step from the stored app version
        if (upgradeVersion == 0) {
            // Example: appVersion 900 gives step 2, 1191 or higher gives step 3, and 0 gives step
            // 1.
            if (appVersion < 871) {
                upgradeVersion = 1;
            }
            else if (appVersion < 1191) {
                upgradeVersion = 2;
            }
            else {
                upgradeVersion = 3;
            }
        }

        return upgradeVersion;
    }

    public static String getAndClearVersionHistory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);

        // versionHistory is preferred; upgradeHistory is the fallback
        String h1;
        // Both keys are removed even when only one was read; null is returned when neither exists.
        h1 = prefs.getString("versionHistory",
                prefs.getString("upgradeHistory", null));

        prefs.edit()
                .remove("versionHistory")
                .remove("upgradeHistory")
                .apply();

        return h1;
    }
}
