/*
 * Sets the wifiOnly flag to true in the private WallpaperPrefs store, overwriting any earlier
 * value, and logs a warning when the synchronous commit reports failure.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppLog;
import unnamed.ContextInitializer;

public final class UpgradeV2 implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);

        if (!prefs.edit().putBoolean("wifiOnly", true).commit()) {
            AppLog.warn("UpgradeV2", "unable to commit prefs");
        }
    }
}
