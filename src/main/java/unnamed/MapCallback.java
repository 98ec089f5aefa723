/*
 * Callback for a string map: a full load, updates, and removal of one key.
 */
package unnamed;

import java.util.Map;

public interface MapCallback  {
    void onLoaded(Map<String, String> items);

    void onUpdated(Map<String, String> items);

    void onRemoved(String key);
}
