/*
 * Copies the last user's cloud id from the lastUser string in MyPreferences into LastUserPrefs as
 * a long named lastUserId, and logs the value and the commit result. The old entry is left in
 * place.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import unnamed.AppLog;
import unnamed.ContextInitializer;

public final class UpgradeV28 implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        String lastUser = prefs.getString("lastUser", null);
        // Only a non-empty, all-digit string is parsed. For example, "42" is stored as 42L, while
        // null, "" or "u42" take the else branch and nothing is written.
        if (!TextUtils.isEmpty(lastUser) && TextUtils.isDigitsOnly(lastUser)) {
            long cloudId = Long.valueOf(lastUser);
            SharedPreferences newPrefs = context.getSharedPreferences("LastUserPrefs", Context.MODE_PRIVATE);
            boolean committed = newPrefs.edit().putLong("lastUserId", cloudId).commit();
            AppLog.info("UpgradeV28", "using last user cloud id: %s; commit=%s", cloudId, committed);
        }
        else {
            AppLog.info("UpgradeV28", "can't find user cloud id");
        }
    }
}
