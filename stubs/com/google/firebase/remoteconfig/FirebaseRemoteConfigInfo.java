/*
 * Stand-in for Firebase Remote Config's fetch state (com.google.firebase:firebase-config), which no
 * registry serves here.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {

    volatile int lastFetchStatus = FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET;

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }
}
