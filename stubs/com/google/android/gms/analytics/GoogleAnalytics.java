/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), whose implementation
 * no registry serves here. Analytics is not rebuilt: trackers take hits and, as an offline service
 * whose dispatch never gets through, send none of them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the given XML resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
