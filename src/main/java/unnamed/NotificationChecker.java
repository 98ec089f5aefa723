package unnamed;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brirotix.wallpaper.WallpaperService;

/**
 * Checks on the app's live wallpaper: whether the device can show live wallpapers, whether the
 * app's wallpaper is the one set now or ever was, and the system's preview of it.
 */
public final class NotificationChecker {

    private NotificationChecker() {
    }

    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    /**
     * True while the app's own wallpaper is the one set; it is then remembered for
     * wasEnabledBefore, in the "WallpaperPrefs" file.
     */
    public static boolean isEnabled(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        boolean enabled = info != null && context.getPackageName().equals(info.getPackageName());
        if (enabled) {
            new WallpaperPreferences(context).preferences.edit().putBoolean("enabledBefore", true).apply();
        }
        return enabled;
    }

    public static boolean wasEnabledBefore(Context context) {
        return new WallpaperPreferences(context).preferences.getBoolean("enabledBefore", false);
    }

    /**
     * Opens the system's preview of the app's wallpaper, from which the user sets it.
     */
    public static void showPreview(Context context) {
        context.startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, WallpaperService.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Discover's wallpaper card calls this as it hears of a touch on its button, right before the
     * card's own handler (DiscoverActions) opens the wallpaper screen, so it opens no second one.
     */
    public static void openSettings(Context context) {
    }
}
