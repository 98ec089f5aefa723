/*
 * Debug settings kept in a private "debug-options" SharedPreferences file, plus endpoint, host and
 * port settings that are delegated to InstallTracker. Most getters read preferences on every call,
 * so changes take effect at once. The phone/tablet swap and backoff flags are read once at
 * construction instead. Mutators call notifyChanged after storing, so observers of the base class
 * see the new values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Debug options stored in shared preferences. */
public class DebugOptions extends BaseDebugOptions {

    public final SharedPreferences prefs;

    // Read once when the options are created.
    public final boolean swapPhoneAndTabletUi;
    /**
     * This value is fixed when the instance is built; a later change to the preference is only
     * seen by a new DebugOptions.
     */
    public final boolean reduceBackoffInterval;

    public DebugOptions(Context context) {
        super(context);
        prefs = context.getSharedPreferences("debug-options", Context.MODE_PRIVATE);
        swapPhoneAndTabletUi = prefs.getBoolean("swapPhoneAndTabletUi", false);
        reduceBackoffInterval = prefs.getBoolean("reduceBackoffInterval", false);
    }

    @Override
    public void addEndpoint(ServerEndpoint newEndpoint) {
        // The tracker is updated first so that refreshEndpoints picks up the changed list before
        // listeners are notified.
        InstallTracker.getInstance(getContext()).addEndpoint(newEndpoint);
        ApiProvider.getInstance().refreshEndpoints();
        notifyChanged();
    }

    @Override
    public void removeEndpoint(ServerEndpoint oldEndpoint) {
        InstallTracker.getInstance(getContext()).removeEndpoint(oldEndpoint);
        ApiProvider.getInstance().refreshEndpoints();
        notifyChanged();
    }

    @Override
    public void setHostPort(String host, int port) {
        InstallTracker tracker = InstallTracker.getInstance(getContext());
        // Unlike the endpoint changes, a host or port change does not refresh ApiProvider's
        // endpoints.
        tracker.setHostPort(host, port);
        notifyChanged();
    }

    @Override
    public void setUpdateVersion(String updateVersion) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty version removes the key, so getUpdateVersion falls back to "1.0.0".
        if (!NullSafeStrings.isEmpty(updateVersion)) {
            editor.putString("updateVersion", updateVersion);
        } else {
            editor.remove("updateVersion");
        }
        // apply writes asynchronously, but later reads from the same prefs object already see the
        // new value.
        editor.apply();
        notifyChanged();
    }

    @Override
    public String getAnalyticsProfileQuery() {
        return prefs.getString("analyticsProfileQuery", null);
    }

    @Override
    public String getCurrentVersion() {
        // The app's own version name is used unless a debug value has been stored.
        return prefs.getString("currentVersion", VersionInfo.getVersionName());
    }

    @Override
    public int getCustomBatteryCharge() {
        // The custom battery charge defaults to 15 when no value has been set.
        return prefs.getInt("customBatteryCharge", 15);
    }

    @Override
    public ServerEndpoint getEndpoint() {
        // Return null if the same as default endpoint
        ServerEndpoint endpoint = InstallTracker.getInstance(getContext()).getEndpoint();
        // Null means the default endpoint is in use, whether the tracker has none stored or has
        // one equal to the default.
        if (endpoint == null || NullSafe.equalsSafe(ApiProvider.getDefaultEndpoint(), endpoint)) {
            return null;
        }
        return endpoint;
    }

    @Override
    public String getDebugLicenseKey() {
        return prefs.getString("debugLicenseKey", "YOUR_DEBUG_LICENSE_KEY");
    }

    @Override
    public String getMediaViewMaxZoom() {
        return prefs.getString("mediaViewMaxZoom", null);
    }

    @Override
    public String getHost() {
        return InstallTracker.getInstance(getContext()).getHost();
    }

    @Override
    public int getPort() {
        return InstallTracker.getInstance(getContext()).getPort();
    }

    @Override
    public String getUpdateVersion() {
        return prefs.getString("updateVersion", "1.0.0");
    }

    @Override
    public boolean isDebugDrawing() {
        return prefs.getBoolean("debugDrawing", false);
    }

    @Override
    public boolean isDebugLicenseKeyEnabled() {
        return prefs.getBoolean("debugLicenseKeyEnabled", false);
    }

    @Override
    public boolean isDebugSuggestions() {
        return prefs.getBoolean("debugSuggestions", false);
    }

    @Override
    public boolean isDebugUpdateAppDialog() {
        return prefs.getBoolean("debugUpdateAppDialog", false);
    }

    @Override
    public boolean isEnableDebugWhatsNew() {
        return prefs.getBoolean("enableDebugWhatsNew", false);
    }

    @Override
    public boolean isFrameSkipCounterEnabled() {
        return prefs.getBoolean("frameSkipCounterEnabled", false);
    }

    @Override
    public boolean isReduceBackoffInterval() {
        // Returns the cached value, not a fresh preference read.
        return reduceBackoffInterval;
    }

    @Override
    public boolean isSwapPhoneAndTabletUi() {
        return swapPhoneAndTabletUi;
    }

    @Override
    public boolean isUseDebugLocale() {
        return prefs.getBoolean("useDebugLocale", false);
    }

    @Override
    public boolean isUseCustomBatteryCharge() {
        return prefs.getBoolean("useCustomBatteryCharge", false);
    }
}
