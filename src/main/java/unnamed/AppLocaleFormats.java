package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats in the app's locale: the first locale of the configuration, which follows the
 * language the app is shown in.
 */
public final class AppLocaleFormats {

    public static Locale getLocale(Context context) {
        return LocaleCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }

    /**
     * A date format whose pattern is the string resource.
     */
    public static SimpleDateFormat getDateFormat(Context context, int patternResId) {
        return new SimpleDateFormat(context.getString(patternResId), getLocale(context));
    }

    /**
     * A number format whose pattern is the string resource, with the locale's separators.
     */
    public static DecimalFormat getDecimalFormat(Context context, int patternResId) {
        return new DecimalFormat(context.getString(patternResId), DecimalFormatSymbols.getInstance(getLocale(context)));
    }

    /**
     * A number format with the given pattern and the locale's separators.
     */
    public static DecimalFormat getDecimalFormat(Context context, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(getLocale(context)));
    }

    /**
     * The app's label as the launcher shows it, in the app's language.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The name of the contacts permission as the system's settings list it, in the device's
     * language; the group's own name when the system doesn't describe it.
     */
    public static String getPermissionTitle(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPermissionGroupInfo("android.permission-group.CONTACTS", 0)
                    .loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "android.permission-group.CONTACTS";
        }
    }
}
