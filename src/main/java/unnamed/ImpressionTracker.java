/*
 * Contract for tracking view impressions: build JSON data for a view, track it, and report back
 * through a callback.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public interface ImpressionTracker {
    JSONObject createJsonData(View view);

    void track(View view, JSONObject json, ImpressionTracker.Callback callback, boolean force);

    interface Callback {
        void onTracked(View view, ImpressionTracker tracker, JSONObject json);
    }
}
