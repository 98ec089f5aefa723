/*
 * Collects device, network, advertising, user, settings, wallpaper and location properties and
 * hands them to AnalyticsFacade as global params, default params, a user identifier or a
 * standalone event. reportProperties chains four reports, and each posts its own task to the
 * AnalyticsFacade handler, so the tasks run there in posting order. The task bodies read shared
 * state from the SessionApi's cached TokenBundle, from InitGate and from the build checks on App.
 * The helpers turn missing services, missing permissions or exceptions into null or false, so a
 * report still goes out with partial data.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.brirotix.app.App;
import com.brirotix.app.upgrades.AppUpgrades;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gathers device, user, settings and location properties for AnalyticsFacade. Every report is posted to
 * the AnalyticsFacade handler, never run on the caller's thread.
 */
public class CommonProperties {

    private static final String TAG = "CommonProperties";

    public static void reportProperties(final Context context) {
        // The order only decides the handler queue: the user id task is queued first and the
        // session refresh last.
        reportUserId(context);
        reportWallpaperProperties(context);
        reportDeviceProperties(context);
        refreshSession(context);
    }

    public static void reportDeviceProperties(final Context context) {
        AnalyticsFacade.getHandler().post(() -> {
            final boolean isTablet = Utilities.isTablet(context);
            // Read inside the task, so the IMEI decision follows InitGate when the task runs, not
            // when it was posted.
            final boolean allowCollectImei = InitGate.isEnabled();

            String carrierName = null;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The carrier stays null when the telephony service is unavailable, and that null
                // value is still put into the map.
                carrierName = telephonyManager.getNetworkOperatorName();
            }

            final NetworkInfo networkInfo = getNetworkInfo(context);

            // LinkedHashMap keeps insertion order, and keys that differ only in case, such as
            // platform and Platform, are separate entries.
            final Map<String, Object> props = new LinkedHashMap<>();
            props.put("app_version", VersionInfo.getVersionName());
            props.put("platform", "Android");
            props.put("os_name", "Android");
            props.put("os_version", Build.VERSION.RELEASE);
            props.put("device_brand", Build.BRAND);
            props.put("device_manufacturer", Build.MANUFACTURER);
            props.put("device_model", Build.MODEL);

            props.put("carrier", carrierName);
            props.put("Cellular Usage", isMobile(networkInfo));
            props.put("wifi", isWifi(networkInfo));

            // The Play services lookup blocks, and the library rejects calls on the main thread;
            // any failure gives null, and the adid key is then omitted.
            final String adid = getAdvertisingId(context);
            if (adid != null) {
                props.put("adid", adid);
            }
            props.put("start_version", AppUpgrades.getStartVersion(context));
            // Added only when InitGate allows it; the value can still be null when
            // READ_PHONE_STATE is missing or the lookup throws.
            if (allowCollectImei) props.put("IMEI", getImei(context));

            props.put("Device Is Tablet", isTablet);
            props.put("Platform", "Android");
            props.put("BriroTix Device Manufacturer", Build.MANUFACTURER);
            props.put("BriroTix Device Model", Build.MODEL);
            // These keys go through PropertyKeys.keyFor while the earlier ones are literal, so the
            // same version value can appear under two keys.
            props.put(PropertyKeys.keyFor("App Version"), VersionInfo.getVersionName());
            props.put(PropertyKeys.keyFor("OS Version"), Build.VERSION.RELEASE);

            AnalyticsFacade.setGlobalParams(PropertyMap.fromMap(props));
        });
    }

    public static void refreshSession(final Context context) {
        AnalyticsFacade.getHandler().post(() -> CommonProperties
            .getDeviceStore()
            .withLocale(AppLocaleFormats.getLocale(context))
            .send());
    }

    public static void fetchLocation(final Context context) {
        AnalyticsFacade.getHandler().post(() -> {

            // The permission is checked inside the task; without coarse location only a warning is
            // logged and no event is sent.
            if (!PermissionUtils.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AppLog.warn(TAG, "Can't obtain location, permission denied");
                return;
            }

            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(context);
            // Uses the last known fix rather than requesting a new one.
            locationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    // Task listeners added without an Executor run on the main thread, so this
                    // block and its geocoder lookup run there, not on the analytics handler; a
                    // null location, as when no fix is cached, sends nothing.
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        AppLog.info(TAG, "Location successfully retrieved: %f, %f", latitude, longitude);

                        Address address = getAddressFromLocation(context, latitude, longitude);

                        Map<String, Object> props = new LinkedHashMap<>();
                        props.put("Latitude", latitude);
                        props.put("Longitude", longitude);
                        // Empty strings stand in for a missing address, though getLocality and the
                        // other getters can still return null themselves.
                        props.put("City", address != null ? address.getLocality() : "");
                        props.put("AdminArea", address != null ? address.getAdminArea() : "");
                        props.put("Country", address != null ? address.getCountryName() : "");
                        AnalyticsFacade.sendEvent(PropertyMap.fromMap(props));
                    }
                })
                .addOnFailureListener(exc -> AppLog.error(TAG, "Error retrieving location", exc));

        });
    }

    public static void reportWallpaperProperties(final Context context) {

        final Handler handler = AnalyticsFacade.getHandler();
        handler.post(() -> {
            TokenBundle userSession = ((SessionApi) ApiProvider.getApi()).getCache();
            // Long.MIN_VALUE is the no-user sentinel also used by reportUserId; a missing cache
            // also counts as logged out.
            boolean loggedIn = userSession != null && userSession.getUserId() != Long.MIN_VALUE;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            String wallpaperPackageName = wallpaperInfo == null ? null : wallpaperInfo.getPackageName();
            // True only when the current live wallpaper belongs to this app; a static wallpaper
            // has no WallpaperInfo, so the package compared is null.
            boolean wallpaperEnabled = NullSafeStrings.areEqual(context.getPackageName(), wallpaperPackageName);

            final Map<String, Object> props = new LinkedHashMap<>();
            // The two-factor flag is reported only in the primary build, and as false when no
            // session is cached.
            if (App.isPrimaryBuild()) {
                props.put("Enable Two-Factor Authentication", userSession != null && userSession.isTwoFactorEnabled());
            }

            // Sync, tip and suggestion settings are reported only for a logged-in user; the
            // wallpaper flag below is always reported.
            if (loggedIn) {
                QuotaChecker quotaChecker = new QuotaChecker(context);
                boolean drivePagesEnabled = !quotaChecker.isRestricted();
                SyncPreparer syncPreferences = SyncPreparer.from(context);
                TipPreferences tipPreferences = new TipPreferences(context);

                props.put(PropertyKeys.keyFor("Upload Wi-Fi Only"), syncPreferences.isWifiOnly());
                props.put(PropertyKeys.keyFor("Upload While Roaming"), syncPreferences.isUploadWhileRoaming());
                props.put(PropertyKeys.keyFor("Upload Photos"), syncPreferences.isUploadPhotos());
                props.put(PropertyKeys.keyFor("Upload Videos"), syncPreferences.isUploadVideos());
                props.put(PropertyKeys.keyFor("Enable Tips And Hints"), tipPreferences.isEnabled());
                props.put(PropertyKeys.keyFor("MiDrive Suggestions"), drivePagesEnabled);
            }

            props.put(PropertyKeys.keyFor("Enable Wallpaper"), wallpaperEnabled);

            AnalyticsFacade.setDefaultParams(PropertyMap.fromMap(props));
        });
    }

    public static void reportUserId(Context context) {
        final Handler handler = AnalyticsFacade.getHandler();
        handler.post(() -> {
            TokenBundle userSession = ((SessionApi) ApiProvider.getApi()).getCache();
            // Falls back to the Long.MIN_VALUE sentinel when no session is cached.
            long userId = userSession != null ? userSession.getUserId() : Long.MIN_VALUE;
            String userIdStr;
            // With InitGate enabled, a real user id gives its decimal string (42 gives "42");
            // without one, the alternate build uses the device id and other builds return without
            // setting anything.
            if (InitGate.isEnabled()) {
                if (userId != Long.MIN_VALUE) {
                    userIdStr = String.valueOf(userId);
                } else if (App.isAltBuild()) {
                    userIdStr = Utilities.getDeviceId(context);
                } else {
                    return;
                }
            } else {
                // With InitGate disabled, the id always comes from SessionStore, whatever the
                // cached session holds.
                userIdStr = String.valueOf(new SessionStore(context).getUserId());
            }
            AnalyticsFacade.setScreenName(userIdStr);
        });
    }

    public static boolean isMobile(NetworkInfo networkInfo) {
        // False for null or disconnected network info; only one type can match, so isMobile and
        // isWifi are never both true.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        // Gives null when the manager is missing, when there is no active network, or when the
        // system service lookup throws.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info idInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(context);
            return idInfo != null ? idInfo.getId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE, returns null without touching the telephony service; with it,
        // any exception from getDeviceId, such as a SecurityException, also gives null.
        if (PermissionUtils.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager != null ? telephonyManager.getDeviceId() : null;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static Address getAddressFromLocation(Context context, double latitude, double longitude) {
        // Locale.US makes the geocoder return names in US English whatever the device locale, and
        // at most one address is requested.
        Geocoder geocoder = new Geocoder(context, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            AppLog.error(TAG, "Error retrieving location address", e);
        }
        return null;
    }

    /**
     * Each store getter casts the object from AnalyticsFacade.newDefaultTracker() to a different
     * step-chain type; the generic arguments are unchecked, so the getter a caller picks decides
     * which chain it can use.
     */
    public static ChainStep1<ChainStep2<Navigable<ChainStep6<DatedLink<SubscribableStepWithName<ChainStep3<ExtensionStep<ChainStep4<TerminalChain>>>>>>>>> getEventStore() {
        return (ChainStep1) AnalyticsFacade.newDefaultTracker();
    }

    public static ChainedTagBuilder<TerminalChain> getPersistentStore() {
        return (ChainedTagBuilder) AnalyticsFacade.newDefaultTracker();
    }

    public static ChainStep5<TerminalChain> getSessionStore() {
        return (ChainStep5) AnalyticsFacade.newDefaultTracker();
    }

    public static LocaleStep<TerminalChain> getDeviceStore() {
        return (LocaleStep) AnalyticsFacade.newDefaultTracker();
    }

    public static SubscribableStep<ChainStep7<TerminalChain>> getUserStore() {
        return (SubscribableStep) AnalyticsFacade.newDefaultTracker();
    }

    public static MillisStep<TerminalChain> getSettingsStore() {
        return (MillisStep) AnalyticsFacade.newDefaultTracker();
    }
}
