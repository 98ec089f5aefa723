package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * Keeps the analytics user id, its property maps and the project settings in the install's
 * preferences file, as JSON, so that they outlive the process.
 */
public final class AnalyticsStorage {

    public static final String KEY_USER_ID = "userId";
    public static final String KEY_SUPER_PROPERTIES = "superProperties";
    public static final String KEY_USER_PROPERTIES = "userProperties";
    public static final String KEY_DEVICE_PROPERTIES = "deviceProperties";
    public static final String KEY_LOCATION_PROPERTIES = "locationProperties";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_VERSION = "version";

    public final SharedPreferences preferences;
    public final Gson gson = new Gson();

    public AnalyticsStorage(Context context, String installId) {
        preferences = context.getSharedPreferences("analytics_" + installId, Context.MODE_PRIVATE);
    }

    public String loadUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    public void saveUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public PropertyMap<String, Object> loadSuperProperties() {
        return loadProperties(KEY_SUPER_PROPERTIES);
    }

    public void saveSuperProperties(PropertyMap<String, Object> properties) {
        saveProperties(KEY_SUPER_PROPERTIES, properties);
    }

    public PropertyMap<String, Object> loadUserProperties() {
        return loadProperties(KEY_USER_PROPERTIES);
    }

    public void saveUserProperties(PropertyMap<String, Object> properties) {
        saveProperties(KEY_USER_PROPERTIES, properties);
    }

    public PropertyMap<String, Object> loadDeviceProperties() {
        return loadProperties(KEY_DEVICE_PROPERTIES);
    }

    public void saveDeviceProperties(PropertyMap<String, Object> properties) {
        saveProperties(KEY_DEVICE_PROPERTIES, properties);
    }

    public PropertyMap<String, Object> loadLocationProperties() {
        return loadProperties(KEY_LOCATION_PROPERTIES);
    }

    public void saveLocationProperties(PropertyMap<String, Object> properties) {
        saveProperties(KEY_LOCATION_PROPERTIES, properties);
    }

    /** The stored project settings, or null when none were stored. */
    public ProjectSettings loadProfile() {
        String json = preferences.getString(KEY_PROFILE, null);
        return json != null ? gson.fromJson(json, ProjectSettings.class) : null;
    }

    public void saveProfile(ProjectSettings profile) {
        preferences.edit().putString(KEY_PROFILE, gson.toJson(profile)).apply();
    }

    /**
     * Returns version and stores it when the stored version is older, so that what changed in it
     * is redone once; returns 0 when it was stored before.
     */
    public int checkVersion(int version) {
        if (preferences.getInt(KEY_VERSION, 0) >= version) {
            return 0;
        }
        preferences.edit().putInt(KEY_VERSION, version).apply();
        return version;
    }

    /** The map stored under key; an empty map when none was stored. */
    public PropertyMap<String, Object> loadProperties(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return PropertyMap.empty();
        }
        LinkedHashMap<String, Object> map = gson.fromJson(json,
                new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return new PropertyMap<>(map);
    }

    public void saveProperties(String key, PropertyMap<String, Object> properties) {
        preferences.edit().putString(key, gson.toJson(properties.asMap())).apply();
    }
}
