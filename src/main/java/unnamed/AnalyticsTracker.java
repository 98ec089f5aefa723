/*
 * Forwards tracking calls to Firebase Analytics: the user id, the current screen, user properties,
 * events and a data reset. Event parameters and user property entries are passed through
 * sanitizeName and cut to fixed length limits before they reach Firebase. registerSuperProperties
 * and identify keep only the map entries whose keys appear in the static key arrays, one array per
 * category. setScreen reads the current activity on the calling thread and then posts the Firebase
 * call to the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brirotix.BriroTixApplication;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AnalyticsTracker implements Integration {
    public final FirebaseAnalytics firebaseAnalytics;

    /**
     * Allowlists for applyUserProperties: a map entry becomes a user property only when its key
     * equals one of these strings exactly.
     */
    public static final String[] SUGGESTION_KEYS = {"MiDrive Suggestions"};
    public static final String[] DEVICE_KEYS = {"device_brand", "IMEI", "Device Is Tablet", "platform", "Camera ON"};
    public static final String[] ACCOUNT_KEYS = {"Locale", "Account Type", "Promo Codes", "Referral Code", "Plan Start Date", "Plan Name", "Storage Used (Mb)", "license_name"};
    public static final String[] LOCATION_KEYS = {"Country"};

    public AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    private void trackScreen(Activity activity, String screen) {
        firebaseAnalytics.setCurrentScreen(activity, screen, null);
    }

    //region Integration

    @Override
    public void setUserId(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void setScreen(final String screen) {
        // The activity is read on the calling thread, so the screen is attributed to the activity
        // that was current at call time, even if the posted runnable runs later.
        final Activity activity = BriroTixApplication.getInstance().getCurrentActivity();
        MainThreadScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                trackScreen(activity, screen);
            }
        });
    }

    @Override
    public void registerSuperProperties(Map<String, Object> suggestions, Map<String, Object> devices, Map<String, Object> account, Map<String, Object> location) {
        applyUserProperties(suggestions, SUGGESTION_KEYS);
        applyUserProperties(devices, DEVICE_KEYS);
        applyUserProperties(account, ACCOUNT_KEYS);
        applyUserProperties(location, LOCATION_KEYS);
    }

    @Override
    public void identify(Map<String, Object> properties) {
        applyUserProperties(properties, ACCOUNT_KEYS);
    }

    /**
     * Intentionally empty: unset sends nothing to Firebase.
     */
    @Override
    public void unset(List<String> actions, String screen, Map<String, Object> information) {

    }

    @Override
    public void track(String category, String action, Map<String,Object> information, Map<String, Object> suggestions, Map<String, Object> devices, Map<String, Object> account, Map<String, Object> location) {
        Bundle bundle = new Bundle();
        // The "Action" entry is left out of the parameters because its value becomes part of the
        // event name instead.
        addEventParams(bundle, information, "Action");

        Object actionValue = information.get("Action");
        // For example, category "Share" with Action "Open File" gives "Share_Open File", which
        // sanitizes to "Share_Open_File". Without an Action the category alone is the name.
        String name = actionValue == null ? category : category + '_' + actionValue.toString();
        name = sanitizeName(name);
        if (name.length() > 40) name = name.substring(0, 40);

        firebaseAnalytics.logEvent(name, bundle);
    }

    public final void addEventParams(Bundle bundle, Map<String, Object> information, String exception) {
        // A bundle that already holds 25 parameters gets no more, and the loop below stops as soon
        // as the 25th is added.
        if (bundle.size() == 25) return;

        for (Map.Entry<String, Object> entry : information.entrySet()) {
            String key = sanitizeName(entry.getKey());
            // The comparison uses the sanitized key, so a raw key such as " Action " also counts
            // as the excluded one.
            if (!Objects.equals(key, exception)) {
                if (key.length() > 40) key = key.substring(0, 40);
                String value = sanitizeName(entry.getValue().toString());
                if (value.length() > 100) value = value.substring(0, 100);
                bundle.putString(key, value);

                if (bundle.size() == 25) break;
            }
        }
    }

    /**
     * Each map entry is checked against every allowed key. Names are lowercased and cut to 24
     * characters, values to 36. For example, "Storage Used (Mb)" becomes "storage_used_mb".
     */
    public final void applyUserProperties(Map<String, Object> properties, String[] values) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            for (String value : values) {
                if (NullSafeStrings.areEqual(entry.getKey(), value)) {
                    String key = sanitizeName(value).toLowerCase();
                    if (key.length() > 24) key = key.substring(0, 24);
                    String propertyValue = sanitizeName(entry.getValue().toString()).toLowerCase();
                    if (propertyValue.length() > 36) propertyValue = propertyValue.substring(0, 36);
                    firebaseAnalytics.setUserProperty(key, propertyValue);
                }
            }
        }
    }

    /**
     * The steps run in order: strip leading disallowed characters, strip trailing ones, then turn
     * each inner run into one underscore. For example, "  Hello, World! " becomes "Hello_World".
     * An input made only of disallowed characters becomes empty.
     */
    public final String sanitizeName(String value) {
        return value
                .replaceAll("^[^a-zA-Z0-9_]+", "")
                .replaceAll("[^a-zA-Z0-9_]+$", "")
                .replaceAll("[^a-zA-Z0-9_]+", "_");
    }

    @Override
    public void reset() {
        // Asks Firebase to clear the analytics data it has collected.
        firebaseAnalytics.resetAnalyticsData();
    }

    //endregion

}
