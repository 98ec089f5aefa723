/*
 * Rewrites the accountType stored in ApiPrefs to a canonical lower-case name. initialize reads the
 * value, maps it through normalizeAccountType and writes the result back with a synchronous
 * commit; an unrecognized value is logged and replaced. Nothing is written when no accountType is
 * stored.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppLog;
import unnamed.ContextInitializer;

public final class UpgradeV22 implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ApiPrefs", Context.MODE_PRIVATE);
        String accountType = prefs.getString("accountType", null);

        // With no stored value there is nothing to normalize, so the store is left untouched.
        if (accountType == null) return;

        String correctAccountType;
        try {
            correctAccountType = normalizeAccountType(accountType);
        }
        catch (IllegalArgumentException e) {
            AppLog.exception("UpgradeV22", "upgrade error", e);
            // Unknown values fall back to brirotix, so the stored preference is still replaced.
            correctAccountType = "brirotix";
        }

        // The value is written even when it was already canonical; for example "google" is written
        // back as "google".
        if (!prefs.edit().putString("accountType", correctAccountType).commit()) {
            AppLog.error("UpgradeV22", "prefs are not updated");
        }
    }

    /**
     * Maps each listed spelling, including the escaped-character variants, to its canonical name.
     * Matching is exact, so a mixed-case input such as "Google" matches no case and throws
     * IllegalArgumentException. Returns null for null input, although initialize never passes
     * null.
     */
    public static String normalizeAccountType(String accountType) {
        if (accountType == null) return null;

        switch (accountType) {
            case "m\u0131med\u0131a":
            case "M\u0130MED\u0130A":
            case "brirotix":
            case "BRIROTIX":
                return "brirotix";
            case "micromax":
            case "MICROMAX":
            case "m\u0131cromax":
            case "M\u0130CROMAX":
                return "micromax";
            case "google":
            case "GOOGLE":
                return "google";
            case "facebook":
            case "FACEBOOK":
                return "facebook";
        }

        throw new IllegalArgumentException("unknown account type: " + accountType);
    }
}
