/*
 * Tracks app upgrades in the "upgrade" SharedPreferences file. upgrade is the entry point. It may
 * first seed values from LegacyAppPrefsUpgrade, then records the current version code through
 * recordVersionCode. Finally it raises the stored upgradeCode to 56 by running each numbered
 * upgrade class through runUpgrade in ascending order.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppLog;
import unnamed.LegacyAppPrefsUpgrade;
import unnamed.ContextInitializer;
import unnamed.DatabaseManager;
import unnamed.NullSafeStrings;
import unnamed.VersionInfo;

public final class AppUpgrades {

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
	}

	public static String getStartVersion(Context context) {
		final SharedPreferences p = getPreferences(context);
		return p.getString("startVersion", "");
	}

	public static String getVersionHistory(Context context) {
		final SharedPreferences p = getPreferences(context);
		return p.getString("versionHistory", "");
	}

	/**
	 * Loads UpgradeV<version> by reflection, so that class needs a public no-argument constructor
	 * and must implement ContextInitializer. A missing class is only logged, so upgrade numbers
	 * may have gaps.
	 */
	public static void runUpgrade(Context context, int version) {
		final ContextInitializer upgrade;
		try {
			upgrade = (ContextInitializer) Class.forName("com.brirotix.app.upgrades.UpgradeV" + version).newInstance();
		} catch (ClassNotFoundException e) {
			AppLog.info("AppUpgrades", "there is no upgrade for version %d", version);
			return;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		upgrade.initialize(context);
	}

	// returns the previously stored app version code, or 0 if it is unchanged
	public static int recordVersionCode(SharedPreferences p) {
		final int versionCode = p.getInt("versionCode", 0);
		// A stored 0 means no earlier version was recorded, so nothing goes into the history and 0
		// is returned. Example: stored 33000 with history "32000" becomes 33161 with history
		// "32000,33000", and the call returns 33000.
		if (versionCode == 33161) return 0;
		final SharedPreferences.Editor e = p.edit();
		if (versionCode != 0) {
			final String history = p.getString("versionHistory", "");
			final String versionString = String.valueOf(versionCode);
			if (NullSafeStrings.isEmpty(history)) {
				e.putString("versionHistory", versionString);
			} else {
				e.putString("versionHistory", history + ',' + versionString);
			}
		}
		e.putInt("versionCode", 33161);
		e.apply();
		return versionCode;
	}

	public static int upgrade(Context context) {
		final SharedPreferences p = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
		int upgradeCode = p.getInt("upgradeCode", 0);
		// With no saved code and no ready database, the code and version data come from
		// LegacyAppPrefsUpgrade. They are written before recordVersionCode so that it sees them.
		if (upgradeCode == 0 && !DatabaseManager.isDatabaseReady(context)) {
			upgradeCode = LegacyAppPrefsUpgrade.resolveUpgradeVersion(context);
			if (upgradeCode != 0) {
				p.edit()
						.putInt("versionCode", LegacyAppPrefsUpgrade.getAndClearAppVersion(context))
						.putString("versionHistory", LegacyAppPrefsUpgrade.getAndClearVersionHistory(context))
						.apply();
			}
		}
		final int oldVersionCode = recordVersionCode(p);
		if (oldVersionCode != 0) {
			AppLog.info("AppUpgrades", "upgrading from version %d", oldVersionCode);
			AppLog.info("AppUpgrades", "version history is %s", getVersionHistory(context));
		}

		// A code still 0 at this point means there is no saved data. No upgrade classes run, and
		// the stored code goes straight to 56.
		if (upgradeCode == 0) {
			AppLog.info("AppUpgrades", "first launch: no saved data");
			p.edit()
					.putString("startVersion", VersionInfo.getVersionName())
					.putInt("upgradeCode", 56)
					.apply();
		} else if (upgradeCode == 56) {
			// already up to date
		} else if (upgradeCode > 56) {
			// A stored code above 56 stops startup with an exception instead of running any step.
			throw new IllegalStateException("unable to downgrade from version " + upgradeCode + " to 56");
		} else {
			AppLog.info("AppUpgrades", "upgrading from=%d to=%d", upgradeCode, 56);
			// Example: a stored code of 53 runs UpgradeV54, V55 and V56 in turn. The code is
			// committed synchronously after each step, so an interrupted run resumes after the
			// last finished step. A failed commit is only logged, and the loop goes on.
			for (int i = upgradeCode + 1; i <= 56; i++) {
				runUpgrade(context, i);
				final boolean committed = p.edit().putInt("upgradeCode", i).commit();
				if (!committed) {
					AppLog.error("AppUpgrades", "unable to commit upgrade code: %d", i);
				}
			}
		}
		return oldVersionCode;
	}
}
