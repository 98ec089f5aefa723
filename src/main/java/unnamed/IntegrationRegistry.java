package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The analytics integrations the app can send to, by the name the analytics profile gives each:
 * Firebase Analytics and Google Analytics. create makes the tracker for a name.
 */
public class IntegrationRegistry {

    public interface Factory {
        Integration create(Context context);
    }

    public final Map<String, Factory> factories = new LinkedHashMap<>();

    public IntegrationRegistry() {
        factories.put("Firebase", AnalyticsTracker::new);
        factories.put("Google Analytics", GoogleAnalyticsTracker::new);
    }

    /**
     * In the order they were registered.
     */
    public Set<String> getKeys() {
        return factories.keySet();
    }

    /**
     * Null for a name that has no integration.
     */
    public Integration create(Context context, String key) {
        Factory factory = factories.get(key);
        return factory != null ? factory.create(context) : null;
    }
}
