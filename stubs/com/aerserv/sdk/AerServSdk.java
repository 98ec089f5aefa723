/*
 * Stand-in for the AerServ ad SDK (com.aerserv.sdk), which no registry serves. Ads are not part of
 * this build: the SDK only keeps the GDPR consent flag it is given, as the real one does before it
 * serves an ad.
 */
package com.aerserv.sdk;

import android.content.Context;

public final class AerServSdk {

    private static final String PREFERENCES = "com.aerserv.sdk";
    private static final String KEY_GDPR_CONSENT = "gdpr_consent";

    private AerServSdk() {
    }

    public static void setGdprConsentFlag(Context context, boolean consent) {
        context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_GDPR_CONSENT, consent).apply();
    }
}
