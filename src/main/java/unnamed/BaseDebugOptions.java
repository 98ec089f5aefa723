/*
 * Every getter returns false, 0 or null, and every setter throws UnsupportedOperationException, so
 * code that changes options only works on a subclass that overrides them. After a change,
 * notifyChanged sends ACTION_CHANGED through LocalBroadcastManager, so only receivers registered
 * in this app process hear of it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Developer options with their release values: every switch off and no overrides. Builds with
 * developer options subclass it and store the values.
 */
public class BaseDebugOptions {

    /**
     * Broadcast locally after an option changed.
     */
    public static final String ACTION_CHANGED = "com.brirotix.DEBUG_OPTIONS_CHANGED";

    public final Context context;

    public BaseDebugOptions(Context context) {
        // Keeps the application context when there is one, so a passed-in activity is not held;
        // when getApplicationContext returns null, it falls back to the context given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void notifyChanged() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CHANGED));
    }

    public void addEndpoint(ServerEndpoint newEndpoint) {
        // These four writers share the same throw; the getters below report that no value was ever
        // set.
        throw new UnsupportedOperationException("debug options are read-only in this build");
    }

    public void removeEndpoint(ServerEndpoint oldEndpoint) {
        throw new UnsupportedOperationException("debug options are read-only in this build");
    }

    public void setHostPort(String host, int port) {
        throw new UnsupportedOperationException("debug options are read-only in this build");
    }

    public void setUpdateVersion(String updateVersion) {
        throw new UnsupportedOperationException("debug options are read-only in this build");
    }

    /**
     * A null return here and from the other string getters means no override is in effect.
     */
    public String getAnalyticsProfileQuery() {
        return null;
    }

    public String getCurrentVersion() {
        return null;
    }

    public int getCustomBatteryCharge() {
        return 0;
    }

    public ServerEndpoint getEndpoint() {
        return null;
    }

    public String getDebugLicenseKey() {
        return null;
    }

    public String getMediaViewMaxZoom() {
        return null;
    }

    public String getHost() {
        return null;
    }

    public int getPort() {
        // A port of 0 together with a null host means the default server is used unchanged.
        return 0;
    }

    public String getUpdateVersion() {
        return null;
    }

    public boolean isDebugDrawing() {
        return false;
    }

    public boolean isDebugLicenseKeyEnabled() {
        return false;
    }

    public boolean isDebugSuggestions() {
        return false;
    }

    public boolean isDebugUpdateAppDialog() {
        return false;
    }

    public boolean isEnableDebugWhatsNew() {
        return false;
    }

    public boolean isFrameSkipCounterEnabled() {
        return false;
    }

    public boolean isReduceBackoffInterval() {
        return false;
    }

    public boolean isSwapPhoneAndTabletUi() {
        return false;
    }

    public boolean isUseDebugLocale() {
        return false;
    }

    public boolean isUseCustomBatteryCharge() {
        return false;
    }
}
