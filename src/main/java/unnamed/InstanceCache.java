/*
 * Lazily created process-wide instance holding an empty HashMap. getInstance is synchronized, so
 * concurrent first calls create a single instance, though the public constructor still allows
 * more.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class InstanceCache {

    public final Map<?, ?> cache;
    public static InstanceCache instance;

    public static synchronized InstanceCache getInstance() {
        if (instance == null) {
            instance = new InstanceCache();
        }

        return instance;
    }

    public InstanceCache() {
        this.cache = new HashMap<Object, Object>();
    }
}
