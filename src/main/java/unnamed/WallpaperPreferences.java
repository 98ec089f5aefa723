/*
 * Typed getters and setters over the private "WallpaperPrefs" SharedPreferences file, one key per
 * setting. Each setter opens its own editor and calls apply, so every setter call is a separate
 * write. Each getter supplies its own default when its key is missing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class WallpaperPreferences {
    /**
     * The platform caches preferences by file name, so other instances opened on "WallpaperPrefs"
     * see the same values.
     */
    public final SharedPreferences preferences;

    public WallpaperPreferences(Context context) {
        this.preferences = context.getSharedPreferences("WallpaperPrefs", 0);
    }

    public void setScrollingEffectEnabled(boolean z) {
        // apply updates memory at once and writes to disk later, so a read right after a setter
        // already sees the new value.
        preferences.edit().putBoolean("scrollingEffectEnabled", z).apply();
    }

    public void setWifiOnly(boolean z) {
        preferences.edit().putBoolean("wifiOnly", z).apply();
    }

    public boolean isWifiOnly() {
        // Defaults to true, so Wi-Fi only stays on until something sets it otherwise.
        return preferences.getBoolean("wifiOnly", true);
    }

    public void clearAll() {
        // Removes every key, after which each getter returns its own default.
        preferences.edit().clear().apply();
    }

    public long getCurrentImageId() {
        // Returns -1 when no image id has been stored.
        return preferences.getLong("currentImageId", -1L);
    }

    public boolean isDebugMode() {
        return preferences.getBoolean("debugMode", false);
    }

    public boolean isDefaultImagesEnabled() {
        // Only defaultImagesEnabled, scrollingEffectEnabled and wifiOnly default to true; the
        // other boolean flags default to false.
        return preferences.getBoolean("defaultImagesEnabled", true);
    }

    public int getDoubleTapAction() {
        return preferences.getInt("doubleTapAction", 101);
    }

    public int getFadeTransition() {
        return preferences.getInt("fadeTransition", 250);
    }

    public boolean isFavoritesEnabled() {
        return preferences.getBoolean("favoritesEnabled", false);
    }

    public int getImageDisplayTime() {
        return preferences.getInt("imageDisplayTime", 15000);
    }

    public long getLastDataRefreshTimeMillis() {
        // Returns 0 when no refresh time has been stored.
        return preferences.getLong("lastDataRefreshTimeMillis", 0L);
    }

    public long getLastImageChangeTimeMillis() {
        // Returns 0 when no image change has been recorded.
        return preferences.getLong("lastImageChangeTimeMillis", 0L);
    }

    public boolean isLiveWallpaperOnceEnabled() {
        return preferences.getBoolean("liveWallpaperOnceEnabled", false);
    }

    public int getPreviewDisplayTime() {
        return preferences.getInt("previewDisplayTime", 5000);
    }

    public boolean isRecentEnabled() {
        return preferences.getBoolean("recentEnabled", false);
    }

    public boolean isScrollingEffectEnabled() {
        return preferences.getBoolean("scrollingEffectEnabled", true);
    }

    public void setCurrentImageId(long j) {
        // Stored as a long, matching the -1 default that getCurrentImageId uses when the key is
        // missing.
        preferences.edit().putLong("currentImageId", j).apply();
    }

    public void setDebugMode(boolean z) {
        preferences.edit().putBoolean("debugMode", z).apply();
    }

    public void setDefaultImagesEnabled(boolean z) {
        preferences.edit().putBoolean("defaultImagesEnabled", z).apply();
    }

    public void setDoubleTapAction(int i) {
        preferences.edit().putInt("doubleTapAction", i).apply();
    }

    public void setFadeTransition(int i) {
        preferences.edit().putInt("fadeTransition", i).apply();
    }

    public void setFavoritesEnabled(boolean z) {
        preferences.edit().putBoolean("favoritesEnabled", z).apply();
    }

    public void setImageDisplayTime(int i) {
        preferences.edit().putInt("imageDisplayTime", i).apply();
    }

    public void setLastDataRefreshTimeMillis(long j) {
        preferences.edit().putLong("lastDataRefreshTimeMillis", j).apply();
    }

    public void setLastImageChangeTimeMillis(long j) {
        preferences.edit().putLong("lastImageChangeTimeMillis", j).apply();
    }

    public void setLiveWallpaperOnceEnabled(boolean z) {
        preferences.edit().putBoolean("liveWallpaperOnceEnabled", z).apply();
    }

    public void setPreviewDisplayTime(int i) {
        preferences.edit().putInt("previewDisplayTime", i).apply();
    }

    public void setRecentEnabled(boolean z) {
        preferences.edit().putBoolean("recentEnabled", z).apply();
    }
}
