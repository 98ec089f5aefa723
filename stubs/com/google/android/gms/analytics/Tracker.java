/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics), whose
 * implementation no registry serves here: a hit is logged and not sent, as offline.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> hit) {
        Log.d("GAv4", "offline, hit not sent (tracker " + configResId + "): " + hit);
    }
}
