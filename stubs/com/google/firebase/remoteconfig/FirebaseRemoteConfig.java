/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry serves
 * here. The config server can't be reached: values are the in-app defaults, and every fetch fails as
 * an offline one does, leaving them in place.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return Tasks.forResult(null);
    }

    /** The settings hold nothing that an offline config uses. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** The server can't be reached: the fetch fails and the values stay as they are. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        info.lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
        return Tasks.forException(new IOException("Remote config server not reachable"));
    }

    /** Nothing was fetched, so nothing is activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }
}
