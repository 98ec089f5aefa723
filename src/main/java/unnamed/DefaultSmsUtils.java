package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

public final class DefaultSmsUtils {

    public static boolean isDefaultSmsApp(Context context) {
        // Telephony.Sms.getDefaultSmsPackage exists only from API 19 (KitKat), so older devices
        // always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            return NullSafeStrings.areEqual(context.getPackageName(), defaultSmsPackage);
        } else {
            return false;
        }
    }

    /**
     * Resets default SMS settings to the parameter
     * returned by {@link Telephony.Sms#getDefaultSmsPackage(Context)} (if it's not this app).
     *
     * @return {@code true} if default value has changed
     */
    public static boolean resetDefaultSmsApp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            // Records the current default package only when it belongs to another app. Returns
            // false if this app is the default or below KitKat.
            if (!NullSafeStrings.areEqual(context.getPackageName(), defaultSmsPackage)) {
                InstallTracker.getInstance(context)
                        .setDefaultSmsPackage(defaultSmsPackage);
                return true;
            }
        }
        return false;
    }
}
