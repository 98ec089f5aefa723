package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brirotix.BriroTixApplication;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.wallpaper.settings.WallpaperSettingsActivity_;

/**
 * What the discover screen's feature cards open when confirmed: this day, surprise me, and the
 * wallpaper screen on its selection or its settings tab.
 */
public final class DiscoverActions {

    public static void openThisDay() {
        final Context context = BriroTixApplication.getInstance();
        App.navigate(context, MenuFactory.discover.forEmptyState(), SidebarActivity.class);
    }

    /**
     * The this-day screen on a day the server picks (-2, loaded afresh).
     */
    public static void openSurpriseMe() {
        final Context context = BriroTixApplication.getInstance();
        App.navigate(context, MenuFactory.login.forLogin(), SidebarActivity.class);
    }

    public static void openWallpapers() {
        openWallpaperScreen(false);
    }

    public static void openWallpaperSettings() {
        openWallpaperScreen(true);
    }

    /**
     * The wallpaper screen reads the extra to choose its tab: true shows the settings.
     */
    private static void openWallpaperScreen(boolean settings) {
        final Context context = BriroTixApplication.getInstance();
        final Intent intent = new Intent(context, WallpaperSettingsActivity_.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("EXTRA_START_FROM_SETTINGS", settings);
        context.startActivity(intent);
    }
}
