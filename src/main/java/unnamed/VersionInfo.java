package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, as its manifest gives it.
 */
public final class VersionInfo {

    public static String getVersionName() {
        Context context = ContextHolder.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
