/*
 * Wraps an AnalyticsDatabase built from the given context. Adding inserts one event.
 * getRecentProfiles returns the "Profile - Creation" events, and tops up with events of other
 * types when too few are found. save deletes the given events by id.
 */
package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileRepository {
    public AnalyticsDatabase analyticsDb;

    public ProfileRepository(Context context) {
        analyticsDb = new AnalyticsDatabase(context);
    }

    /**
     * Removes the given events from the database by id rather than storing them.
     */
    public void save(List<AnalyticsEvent> analyticsList) {
        analyticsDb.deleteByIds(analyticsList);
    }

    public List<AnalyticsEvent> getRecentProfiles(int count) {
        List<AnalyticsEvent> list = new ArrayList<>();

        List<AnalyticsEvent> newAnalyticsList = analyticsDb.queryByType(0, "Profile - Creation");
        list.addAll(newAnalyticsList);

        // Fill up to count items if fewer than requested were found
        if (list.size() < count) {
            // The top-up is count minus the number found: count 5 with 3 found
            // asks for 2 more.
            int remainingCount = count - list.size();
            List<AnalyticsEvent> oldAnalyticsList = analyticsDb.queryExcludingType(remainingCount, "Profile - Creation");
            list.addAll(oldAnalyticsList);
        }

        // Creation events come first, then the others; nothing trims the list, so it holds more
        // than count items whenever the first query already returns that many.
        return list;
    }

    public void addProfile(String type, String description, JsonObject attributes, JsonObject metrics, JsonObject instrumentation, JsonObject keyValue, JsonObject customEvents) {
        AnalyticsEvent analyticsDbHelper = new AnalyticsEvent(type, description, attributes, metrics, instrumentation, keyValue, customEvents);
        analyticsDb.insert(analyticsDbHelper);
    }
}
