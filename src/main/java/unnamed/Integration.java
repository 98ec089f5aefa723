package unnamed;

import java.util.List;
import java.util.Map;

/**
 * An analytics service that {@link AnalyticsManager} forwards the user, its properties, events and
 * screens to, one instance per enabled integration key.
 */
public interface Integration {

    void setUserId(String userId);

    void identify(Map<String, Object> properties);

    void unset(List<String> properties, String userId, Map<String, Object> userProperties);

    void reset();

    void registerSuperProperties(Map<String, Object> superProperties, Map<String, Object> deviceProperties,
                                 Map<String, Object> userProperties, Map<String, Object> locationProperties);

    void track(String eventName, String userId, Map<String, Object> properties, Map<String, Object> superProperties,
               Map<String, Object> userProperties, Map<String, Object> deviceProperties, Map<String, Object> locationProperties);

    void setScreen(String screen);
}
