package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * What the app keeps about this installation, apart from the account: its id, first launch,
 * the referrer's codes and join link, one-time prompts, the tracking switch, the server endpoint
 * and the debug proxy. Backed by the private "install" preferences; one instance per process,
 * held by ServiceLocator.
 */
public class InstallTracker {

    public final Context context;
    public final SharedPreferences prefs;

    public InstallTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences("install", Context.MODE_PRIVATE);
    }

    public static InstallTracker getInstance(Context context) {
        return ServiceLocator.from(context).getInstallTracker();
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public synchronized String getInstallId() {
        String installId = prefs.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("installId", installId).apply();
        }
        return installId;
    }

    /**
     * When the package was first installed; 0 when the package manager cannot tell.
     */
    public long getInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Long.MIN_VALUE until the first launch is recorded.
     */
    public long getFirstLaunchTime() {
        return prefs.getLong("firstLaunchTime", Long.MIN_VALUE);
    }

    public void setFirstLaunchTime(long time) {
        prefs.edit().putLong("firstLaunchTime", time).apply();
    }

    /**
     * True once the first launch has been recorded.
     */
    public boolean isInitialized() {
        return getFirstLaunchTime() != Long.MIN_VALUE;
    }

    /**
     * True until the onboarding has been shown once.
     */
    public boolean isFirstLaunch() {
        return !prefs.getBoolean("onboardingShown", false);
    }

    public void markOnboardingShown() {
        prefs.edit().putBoolean("onboardingShown", true).apply();
    }

    public String getReferrerPromoCode() {
        return prefs.getString("referrerPromoCode", null);
    }

    /**
     * null clears the code.
     */
    public void setReferrerPromoCode(String promoCode) {
        putOrRemove("referrerPromoCode", promoCode);
    }

    public void setReferrer(String referralCode) {
        putOrRemove("referrer", referralCode);
    }

    public String getJoinLink() {
        return prefs.getString("joinLink", null);
    }

    public void setJoinLink(String joinLink) {
        putOrRemove("joinLink", joinLink);
    }

    /**
     * The default SMS app that was set before this app took the role, to hand it back.
     */
    public String getDefaultSmsPackage() {
        return prefs.getString("defaultSmsPackage", null);
    }

    public void setDefaultSmsPackage(String appPackage) {
        putOrRemove("defaultSmsPackage", appPackage);
    }

    public boolean isPermissionRequested() {
        return prefs.getBoolean("permissionRequested", false);
    }

    public void markPermissionRequested() {
        prefs.edit().putBoolean("permissionRequested", true).apply();
    }

    public boolean isStartupPermissionsRequested() {
        return prefs.getBoolean("startupPermissionsRequested", false);
    }

    public void markStartupPermissionsRequested() {
        prefs.edit().putBoolean("startupPermissionsRequested", true).apply();
    }

    /**
     * Usage tracking is on until the user turns it off.
     */
    public boolean isTrackingEnabled() {
        return prefs.getBoolean("trackingEnabled", true);
    }

    public void setTrackingEnabled(boolean enabled) {
        prefs.edit().putBoolean("trackingEnabled", enabled).apply();
    }

    /**
     * The stored API endpoint, or null when the build default applies.
     */
    public ServerEndpoint getEndpoint() {
        return ServerEndpoint.parse(prefs.getString("endpoint", null));
    }

    public void setEndpoint(ServerEndpoint endpoint) {
        putOrRemove("endpoint", endpoint != null ? endpoint.toString() : null);
    }

    /**
     * The stored fallback API endpoint, or null when the analytics endpoint applies.
     */
    public ServerEndpoint getFallbackEndpoint() {
        return ServerEndpoint.parse(prefs.getString("fallbackEndpoint", null));
    }

    public void setFallbackEndpoint(ServerEndpoint endpoint) {
        putOrRemove("fallbackEndpoint", endpoint != null ? endpoint.toString() : null);
    }

    /**
     * Endpoints the user added in the debug options, kept by address.
     */
    public void addEndpoint(ServerEndpoint endpoint) {
        Set<String> endpoints = new HashSet<>(prefs.getStringSet("endpoints", new HashSet<>()));
        endpoints.add(endpoint.toString());
        prefs.edit().putStringSet("endpoints", endpoints).apply();
    }

    public void removeEndpoint(ServerEndpoint endpoint) {
        Set<String> endpoints = new HashSet<>(prefs.getStringSet("endpoints", new HashSet<>()));
        endpoints.remove(endpoint.toString());
        prefs.edit().putStringSet("endpoints", endpoints).apply();
    }

    /**
     * Host of the debug HTTP proxy; null or empty for none.
     */
    public String getHost() {
        return prefs.getString("proxyHost", null);
    }

    public int getPort() {
        return prefs.getInt("proxyPort", 0);
    }

    /**
     * Base address of the licence server, the build's own unless a setting points it elsewhere.
     */
    public String getLicenseUrl() {
        return prefs.getString("licenseUrl", "https://license.vendor.example/2.0/");
    }

    public void setHostPort(String host, int port) {
        prefs.edit().putString("proxyHost", host).putInt("proxyPort", port).apply();
    }

    public final void putOrRemove(String key, String value) {
        if (value != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }
}
