/*
 * Collects device, app, account and display facts and joins eleven of them into a query string
 * through Uri.Builder. Each getter returns a String so it can be appended directly, and the screen
 * size comes from the real display size, adjusted for rotation. Values that are absent, such as
 * the user id when logged out or an unknown build flavour, appear as empty strings, not as omitted
 * keys.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.brirotix.app.App;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    public static String buildQueryString(Context context) {
        // Parameters keep the order in which they are appended, and getQuery returns the query in
        // its decoded form.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("platform", getPlatform());
        builder.appendQueryParameter("appversion", getAppVersion());
        builder.appendQueryParameter("deviceId", getDeviceId(context));
        builder.appendQueryParameter("userId", getUserId(context));
        builder.appendQueryParameter("osVersion", getOsVersion());
        builder.appendQueryParameter("timeZone", getTimeZone());
        builder.appendQueryParameter("screenWidth", getScreenWidth(context));
        builder.appendQueryParameter("screenHeight", getScreenHeight(context));
        builder.appendQueryParameter("screenDpi", getScreenDpi(context));
        builder.appendQueryParameter("locale", getLocale());
        builder.appendQueryParameter("deviceModel", getDeviceModel());

        return builder.build().getQuery();
    }

    public static String getAppVersion() {
        return VersionInfo.getVersionName();
    }

    public static String getDeviceId(Context context) {
        return Utilities.getDeviceId(context);
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Joins language and country with a hyphen, for example en-US. A locale with no country
        // yields a trailing hyphen, such as en-.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        // Primary build wins when both flags are set, and neither flag gives an empty platform.
        if (App.isPrimaryBuild()) {
            return "brirotix-android";
        }
        if (App.isAltBuild()) {
            return "migallery";
        }

        return "";
    }

    public static String getScreenDpi(Context context) {
        // The density bucket as an integer, for example 480.
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getScreenHeight(Context context) {
        return String.valueOf(getRealDisplaySize(context).y);
    }

    public static Point getRealDisplaySize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getRealSize covers the full display area, including any system bars.
        display.getRealSize(point);

        // On a phone held in landscape, getRealSize gives 2400x1080, which becomes 1080x2400 after
        // the swap.
        int rotation = display.getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // with ROTATION_90/ROTATION_270 width/height are swapped
            point.set(point.y, point.x);
        }
        return point;
    }

    public static String getScreenWidth(Context context) {
        return String.valueOf(getRealDisplaySize(context).x);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getUserId(Context context) {
        AccountManager manager = AccountManager.getInstance(context);
        // A logged-out user gives an empty string, so the userId key is still present.
        if (manager.isLoggedIn()) {
            return String.valueOf(manager.getCurrentUserId());
        }
        return "";
    }
}
