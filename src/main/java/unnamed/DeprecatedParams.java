/*
 * Holds remote rules that drop deprecated app events and event parameters before they are logged.
 * enable turns filtering on and loads the rules from the fetched remote config; both filter
 * methods do nothing until then. Loading runs under the class lock. Each filter copies the shared
 * collection under that same lock before iterating, so a reload cannot change a collection while
 * it is being walked.
 */
package unnamed;

import com.facebook.internal.Utility;
import com.facebook.FacebookSdk;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.facebook.appevents.AppEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeprecatedParams {

    public static final List<DeprecatedRule> deprecatedRules = new ArrayList<>();
    public static final Set<String> deprecatedEvents = new HashSet<>();
    public static boolean enabled = false;

    public static void enable() {
        enabled = true;
        loadDeprecatedRules();
    }

    /**
     * Expected body shape, for example {"e1": {"is_deprecated_event": true}, "e2":
     * {"deprecated_param": ["a", "b"]}}: e1 goes into deprecatedEvents, and e2 becomes a rule that
     * strips keys a and b from e2 events.
     */
    public synchronized static void loadDeprecatedRules() {
        try {
            final ConfigResponse response = RemoteConfigFetcher.fetch(FacebookSdk.getApplicationId(), false);
            if (response == null) {
                return;
            }

            String jsonBody = response.getBody();
            if (jsonBody.isEmpty()) {
                return;
            }

            // A body that is not a JSON object, or a key whose value is not an object, throws and
            // ends the load in the catch below; rules added before that point stay in the list.
            final JSONObject jsonObject = new JSONObject(jsonBody);
            // Rules are rebuilt from scratch on every body that parses.
            deprecatedRules.clear();

            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String eventKey =  keys.next();
                final JSONObject rule = jsonObject.getJSONObject(eventKey);

                if (rule == null) {
                    continue;
                }

                boolean isDeprecatedEvent = rule.optBoolean("is_deprecated_event");
                if (isDeprecatedEvent) {
                    deprecatedEvents.add(eventKey);
                    continue;
                }

                JSONArray params = rule.optJSONArray("deprecated_param");
                final DeprecatedRule deprecatedRule = new DeprecatedRule(eventKey, new ArrayList<>());
                if (params != null) {
                    deprecatedRule.params = Utility.jsonArrayToStringList(params);
                }

                deprecatedRules.add(deprecatedRule);
            }
        } catch (Exception ex) {
            // No op
        }
    }

    public static void filterDeprecatedParams(final Map<String, String> params, final String eventName) {
        if (!enabled) {
            return;
        }

        // Keys are copied first, so removing entries from the map inside the loop does not disturb
        // the iteration.
        List<String> paramKeys = new ArrayList<>(params.keySet());
        List<DeprecatedRule> rules;
        synchronized (DeprecatedParams.class) {
            rules = new ArrayList<>(deprecatedRules);
        }

        for (DeprecatedRule rule: rules) {
            if (!rule.eventName.equals(eventName)) {
                continue;
            }

            for (String key: paramKeys) {
                if (rule.params.contains(key)) {
                    params.remove(key);
                }
            }
        }
    }

    public static void filterDeprecatedEvents(final List<AppEvent> appEvents) {
        if (!enabled) {
            return;
        }

        Set<String> events;
        synchronized (DeprecatedParams.class) {
            events = new HashSet<>(deprecatedEvents);
        }

        // Removal goes through the iterator so the list is changed in place while it is walked.
        Iterator<AppEvent> it = appEvents.iterator();
        while (it.hasNext()) {
            final AppEvent event = it.next();
            if (events.contains(event.getName())) {
                it.remove();
            }
        }
    }

    public static class DeprecatedRule {
        public String eventName;
        public List<String> params;

        public DeprecatedRule(String eventName, List<String> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }

}
