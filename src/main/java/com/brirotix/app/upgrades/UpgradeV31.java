/*
 * Sets showThreeColumnsDialog to true in TipPrefs, overwriting any stored value, and logs a
 * warning if the synchronous commit returns false.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppLog;
import unnamed.ContextInitializer;

public final class UpgradeV31 implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TipPrefs", Context.MODE_PRIVATE);

        if (!prefs.edit().putBoolean("showThreeColumnsDialog", true).commit()) {
            AppLog.warn("UpgradeV31", "unable to commit prefs");
        }
    }
}
