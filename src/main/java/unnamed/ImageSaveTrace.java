package unnamed;

import java.util.concurrent.Callable;

/**
 * Traces of the image save and of the wallpaper screen in the app's log, which the support bundle
 * collects.
 */
public final class ImageSaveTrace {
    private static final String TAG = "Trace";

    public static void onSaveFailed() {
        AppLog.warn(TAG, "image save failed before its pipeline ran");
    }

    public static void onSaveError() {
        AppLog.warn(TAG, "image save failed");
    }

    public static void onWallpaperSet() {
        AppLog.info(TAG, "wallpaper set");
    }

    /**
     * Logs that the save is still running when the check comes, and nothing once it has ended.
     */
    public static void showProgressIfRunning(Callable<Boolean> isRunning) {
        try {
            if (Boolean.TRUE.equals(isRunning.call())) {
                AppLog.info(TAG, "image save still running");
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "image save state unknown", e);
        }
    }

    public static void report() {
        AppLog.info(TAG, "wallpaper notifications turned on");
    }
}
