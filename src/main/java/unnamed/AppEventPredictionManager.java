/*
 * Loads two sets of event names for app event prediction and starts or stops event tracking on the
 * current activity. initialize queues one task on the FacebookSdk executor. That task sets
 * fetchCompleted and calls loadPredictionEvents. loadPredictionEvents fetches settings, parses the
 * prediction JSON into the two static sets, loads the model file and then calls
 * showPredictionPrompt for the current activity. The flag and both sets are static, so every
 * caller shares them, and any failure along the way is swallowed silently.
 */
package unnamed;

import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.FacebookSdk;
import android.app.Activity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppEventPredictionManager {

    /**
     * Set to true before the load starts and never reset here, so a later initialize returns early
     * even if that load failed.
     */
    public static final AtomicBoolean fetchCompleted = new AtomicBoolean(false);
    /**
     * Filled only by parseEvents and never cleared, so each load adds names to those from earlier
     * loads.
     */
    public static final Set<String> productionEvents = new HashSet<>();
    public static final Set<String> eligibleForPredictionEvents = new HashSet<>();

    public static AtomicBoolean getFetchCompleted() {
        return fetchCompleted;
    }

    public static void refreshPredictionEvents() {
        loadPredictionEvents();
    }

    public static synchronized void initialize() {
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The first task to run marks the flag; any task queued by a later initialize call
                // sees true and returns.
                if (getFetchCompleted().get()) {
                    return;
                }
                // The flag is set before loading, so the fetchCompleted check in
                // showPredictionPrompt passes during this same load.
                getFetchCompleted().set(true);
                refreshPredictionEvents();
            }
        });
    }

    public static void loadPredictionEvents() {
        // Any exception from the fetch, file lookup or tracking calls ends the remaining steps
        // without a trace.
        try {
            ConfigResponse config = RemoteConfigFetcher.fetchSettings(
                    FacebookSdk.getApplicationId(),
                    false
            );
            if (config == null) {
                return;
            }

            String predictionEventsJSONString = config.getPredictionEventsJson();
            if (predictionEventsJSONString == null) {
                return;
            }

            parseEvents(predictionEventsJSONString);

            // Because the sets keep entries from earlier loads, this return is taken only when no
            // load has ever parsed a name.
            if (productionEvents.isEmpty() && eligibleForPredictionEvents.isEmpty()) {
                return;
            }

            File productionEventsFile = FileStorage.getModelFile(
                    FileStorage.TaskType.MTML_APP_EVENT_PREDICTION
            );
            if (productionEventsFile == null) {
                return;
            }
            // The file is loaded before the prompt because showPredictionPrompt requires
            // PredictionFileWriter.isLoaded().
            PredictionFileWriter.load(productionEventsFile);
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity != null) {
                showPredictionPrompt(activity);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isEligibleForPrediction(String event) {
        return eligibleForPredictionEvents.contains(event);
    }

    public static boolean isProductionEvent(String event) {
        return productionEvents.contains(event);
    }

    public static void parseEvents(String predictionEventsJSONString) {
        try {
            // Each key is optional. For example, {"production_events":["a","b"]} adds a and b to
            // productionEvents and leaves the other set unchanged. Malformed JSON is ignored, but
            // names added before a failure stay in the sets.
            JSONObject jsonObject = new JSONObject(predictionEventsJSONString);
            if (jsonObject.has("production_events")) {
                JSONArray productionEventsJSON = jsonObject.getJSONArray("production_events");
                for (int i = 0; i < productionEventsJSON.length(); i++) {
                    productionEvents.add(productionEventsJSON.getString(i));
                }
            }
            if (jsonObject.has("eligible_for_prediction_events")) {
                JSONArray eligibleForPredictionEventsJSON = jsonObject.getJSONArray("eligible_for_prediction_events");
                for (int i = 0; i < eligibleForPredictionEventsJSON.length(); i++) {
                    eligibleForPredictionEvents.add(eligibleForPredictionEventsJSON.getString(i));
                }
            }
        } catch (Exception e) {
        }
    }

    public static void showPredictionPrompt(final Activity activity) {
        try {
            // Tracking starts only when the fetch flag is set, the file is loaded and at least one
            // set is non-empty. In every other case it is stopped.
            if (fetchCompleted.get()
                    && PredictionFileWriter.isLoaded()
                    && (!productionEvents.isEmpty() || !eligibleForPredictionEvents.isEmpty())) {
                EventBinding.startTracking(activity);
            } else {
                EventBinding.stopTracking(activity);
            }
        } catch (Exception e) {
        }
    }

}
